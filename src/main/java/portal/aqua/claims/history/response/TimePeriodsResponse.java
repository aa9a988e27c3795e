package portal.aqua.claims.history.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.TimePeriod;

/**
 * Gson fills this from the JSON "collection" array of TimePeriod. The list stays null when the
 * field is missing.
 */
public class TimePeriodsResponse
{
	@SerializedName("collection")
	private ArrayList<TimePeriod> collection;

	
	
	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public TimePeriodsResponse()
	{
	}
	
	public TimePeriodsResponse(ArrayList<TimePeriod> collection)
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
