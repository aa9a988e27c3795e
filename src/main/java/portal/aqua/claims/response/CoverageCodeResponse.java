package portal.aqua.claims.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.CoverageCode;

/**
 * Gson fills this from the JSON "collection" array. The list stays null when the field is missing.
 */
public class CoverageCodeResponse
{
	@SerializedName("collection")
	private ArrayList<CoverageCode> collection;

	
	
	public CoverageCodeResponse(ArrayList<CoverageCode> collection)
	{
		super();
		// The list is stored as given.
		this.collection = collection;
	}

	public ArrayList<CoverageCode> getCollection()
	{
		return collection;
	}

	public void setCollection(ArrayList<CoverageCode> collection)
	{
		this.collection = collection;
	}
	
}
