package portal.aqua.claims.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.ClaimSubGroup;

/**
 * Gson fills this from the JSON "collection" array of ClaimSubGroup. The list stays null when the
 * field is missing.
 */
public class TypeClaimSubGroupResponse
{
	@SerializedName("collection")
	private ArrayList<ClaimSubGroup> collection;

	
	
	public TypeClaimSubGroupResponse(ArrayList<ClaimSubGroup> collection)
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
	public ArrayList<ClaimSubGroup> getCollection()
	{
		return collection;
	}

	/**
	 * 
	 * @param collection
	 *     The collection
	 */
	public void setCollection(ArrayList<ClaimSubGroup> collection)
	{
		this.collection = collection;
	}
	
}
