/*
 * Pairs a MessageDigest with a HashSink and exposes the sink through HashSinkProvider. The sink is
 * created once per instance, so every getHashSink call returns that same object and callers share
 * its state.
 */
package app.cache;

import app.pool.HashSink;
import app.pool.HashSinkProvider;

import java.security.MessageDigest;

public final class DigestHasher implements HashSinkProvider {
	@Override
	public final HashSink getHashSink() {
		return hashSink;
	}

	// ===============================================================================================
	/**
	 * FIELD
	 */
	public final HashSink hashSink = new HashSink();

	// ===============================================================================================
	/**
	 * CONSTRUCTOR
	 */
	public DigestHasher(final MessageDigest digest) {
		this.digest = digest;
	}

	public final MessageDigest digest;
}
