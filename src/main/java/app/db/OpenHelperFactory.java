/*
 * Declares a factory that builds a SqliteOpenHelper from a HelperConfiguration.
 */
package app.db;

import app.config.HelperConfiguration;

public abstract interface OpenHelperFactory
{
  public abstract SqliteOpenHelper create(HelperConfiguration configuration);
}
