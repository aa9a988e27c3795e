package portal.aqua.claims.history.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.Dependent;

/**
 * Gson fills this from the JSON "collection" array of Dependent. The list stays null when the
 * field is missing.
 */
public class ClaimantResponse
{
	@SerializedName("collection")
	private ArrayList<Dependent> collection;

	
	
	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public ClaimantResponse()
	{
	}
	
	public ClaimantResponse(ArrayList<Dependent> collection)
	{
		super();
		// The list is stored as given, not copied.
		this.collection = collection;
	}
	public ArrayList<Dependent> getCollection()
	{
		return collection;
	}
	
	
	
	public void setCollection(ArrayList<Dependent> collection)
	{
		this.collection = collection;
	}
	
}
