package portal.aqua.claims.photo.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.PhotoClaim;

/**
 * Gson fills this from the JSON "collection" array. There is no no-args constructor, so creation
 * is left to Gson.
 */
public class PhotoClaimProcessResponse
{
	@SerializedName("collection")
	private ArrayList<PhotoClaim> collection;


	public PhotoClaimProcessResponse(ArrayList<PhotoClaim> collection)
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
	public ArrayList<PhotoClaim> getCollection()
	{
		return collection;
	}

	/**
	 * 
	 * @param collection
	 *     The collection
	 */
	public void setCollection(ArrayList<PhotoClaim> collection)
	{
		this.collection = collection;
	}

}
