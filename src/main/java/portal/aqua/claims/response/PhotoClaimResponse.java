package portal.aqua.claims.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.PhotoClaimHistoryPhoto;

/**
 * Gson fills this from the JSON "collection" array of PhotoClaimHistoryPhoto. The list stays null
 * when the field is missing.
 */
public class PhotoClaimResponse
{
	@SerializedName("collection")
	private ArrayList<PhotoClaimHistoryPhoto> collection;

	
	
	public PhotoClaimResponse(ArrayList<PhotoClaimHistoryPhoto> collection)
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
	public ArrayList<PhotoClaimHistoryPhoto> getCollection()
	{
		return collection;
	}

	/**
	 * 
	 * @param collection
	 *     The collection
	 */
	public void setCollection(ArrayList<PhotoClaimHistoryPhoto> collection)
	{
		this.collection = collection;
	}
	
}
