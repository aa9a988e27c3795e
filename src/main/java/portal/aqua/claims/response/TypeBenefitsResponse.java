package portal.aqua.claims.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.ClaimBenefits;

/**
 * Gson fills this from the JSON "collection" array of ClaimBenefits. The list stays null when the
 * field is missing.
 */
public class TypeBenefitsResponse
{
	@SerializedName("collection")
	private ArrayList<ClaimBenefits> collection;

	
	
	public TypeBenefitsResponse(ArrayList<ClaimBenefits> collection)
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
	public ArrayList<ClaimBenefits> getCollection()
	{
		return collection;
	}

	/**
	 * 
	 * @param collection
	 *     The collection
	 */
	public void setCollection(ArrayList<ClaimBenefits> collection)
	{
		this.collection = collection;
	}
	
}
