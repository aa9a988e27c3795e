package portal.aqua.claims.history.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.ClaimHistoryEntry;

/**
 * Gson fills this from the JSON "collection" array. The response code is not part of the JSON.
 */
public class HistoryClaimResponse 
{
	@SerializedName("collection")
	private ArrayList<ClaimHistoryEntry> collection;
	
	/**
	 * Being transient, Gson neither reads nor writes this field. It changes only through
	 * setResponseCode.
	 */
	transient int responseCode;
	
	public HistoryClaimResponse(ArrayList<ClaimHistoryEntry> collection)
	{
		super();
		this.collection = collection;
	}

	
	public ArrayList<ClaimHistoryEntry> getCollection()
	{
		return collection;
	}
	

	public int getResponseCode() 
	{
		return responseCode;
	}

	
	public void setCollection(ArrayList<ClaimHistoryEntry> collection)
	{
		this.collection = collection;
	}
	
	
	public void setResponseCode(int responseCode)
	{
		this.responseCode = responseCode;
	}
}
