/*
 * Holds the current interactive screen id and a Retrofit client, and issues synchronous calls for
 * the signed-in client and that screen: fetching screen details, updating status and starting a
 * signing flow. getInstance creates one shared instance on first use. screenId must be set on that
 * instance before any call, because each request reads it.
 */
package app.scheduling;

import java.io.IOException;

import portal.aqua.messages.interactive.entities.InteractiveMessageStatus;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.rest.ApiClient;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningRedirectUrl;

import retrofit2.HttpException;
import retrofit2.Response;

import app.messages2.InteractiveMessageApi;
import app.state.AppSession;

public final class InteractiveScreenService {

	public static InteractiveScreenService instance;
	public Object api;
	public Object screenId;
	public Object screenDetails;
	public Object offer;
	public Object beneficiaryScreenDetails;
	public Object beneficiaries;
	public Object confirmationSummary;
	public Object completion;

	public static InteractiveScreenService getInstance() {
		if (instance == null) {
			InteractiveScreenService tempInstance = new InteractiveScreenService();
			tempInstance.screenDetails = null;
			tempInstance.offer = null;
			tempInstance.beneficiaryScreenDetails = null;
			tempInstance.beneficiaries = null;
			tempInstance.confirmationSummary = null;
			tempInstance.completion = null;
			// The API proxy is stored as Object, so each call casts it back to
			// InteractiveMessageApi.
			tempInstance.api = new ApiClient().getClient().create(InteractiveMessageApi.class);
			instance = tempInstance;
		}

		return instance;
	}

	public InteractiveScreenDetails getScreenDetails() throws IOException {
		// Details are cached after the first fetch and returned as they are on later calls,
		// whatever screenId holds then; a null body is not cached, so the next call fetches again.
		if (screenDetails != null) return (InteractiveScreenDetails) screenDetails;
		Response < InteractiveScreenDetails > response = ((InteractiveMessageApi) api).getScreenDetails(AppSession.userInfo.getEeClId(), (String) this.screenId).execute();
		InteractiveScreenDetails details = response.body();
		screenDetails = details;
		return details;
	}

	public void updateStatus(InteractiveMessageStatus status) throws IOException {
		Response<?> response = ((InteractiveMessageApi) api).updateStatus(AppSession.userInfo.getEeClId(), (String) this.screenId, status).execute();
		response.body();
	}

	public SigningEnvelope requestSigningEnvelope(String redirectUrl) throws IOException {
		Response < SigningEnvelope > response = ((InteractiveMessageApi) api).startSigning(AppSession.userInfo
				.getEeClId(), (String) this.screenId, new SigningRedirectUrl(redirectUrl)
		).execute();

		// execute does not throw for HTTP error codes, so a status of 400 or more, or a missing
		// body, is turned into an HttpException here.
		if (response.code() >= 400 || response.body() == null) throw new HttpException(response);
		return response.body();
	}
}
