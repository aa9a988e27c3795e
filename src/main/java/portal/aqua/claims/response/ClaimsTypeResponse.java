package portal.aqua.claims.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.ClaimType;

/**
 * Gson fills this from the JSON "collection" array of ClaimType. The list is null when the field
 * is missing.
 */
public class ClaimsTypeResponse
{
	@SerializedName("collection")
	private ArrayList<ClaimType> collection;

	
	
	public ClaimsTypeResponse(ArrayList<ClaimType> collection)
	{
		super();
		// The list is stored as given, not copied.
		this.collection = collection;
	}

	/**
	 * 
	 * @return
	 *     The collection
	 */
	public ArrayList<ClaimType> getCollection()
	{
		return collection;
	}

	/**
	 * 
	 * @param collection
	 *     The collection
	 */
	public void setCollection(ArrayList<ClaimType> collection)
	{
		this.collection = collection;
	}
	
}
