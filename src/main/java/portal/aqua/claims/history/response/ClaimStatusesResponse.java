package portal.aqua.claims.history.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.TimePeriod;

/**
 * Gson fills this from the JSON "collection" array. The list stays null when the field is missing.
 */
public class ClaimStatusesResponse
{
	@SerializedName("collection")
	private ArrayList<TimePeriod> collection;

	
	
	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public ClaimStatusesResponse()
	{
	}
	
	public ClaimStatusesResponse(ArrayList<TimePeriod> collection)
	{
		super();
		// The list is stored as given, not copied.
		this.collection = collection;
	}
	public ArrayList<TimePeriod> getCollection()
	{
		return collection;
	}
	
	
	
	public void setCollection(ArrayList<TimePeriod> collection)
	{
		this.collection = collection;
	}
	
}
