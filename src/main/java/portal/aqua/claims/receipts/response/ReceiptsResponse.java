package portal.aqua.claims.receipts.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.Asset;

/**
 * Gson fills this from the JSON "collection" array of Asset. The list is null when absent.
 */
public class ReceiptsResponse 
{
	@SerializedName("collection")
	private ArrayList<Asset> collection;

	
	
	public ReceiptsResponse(ArrayList<Asset> collection)
	{
		super();
		this.collection = collection;
	}
	
	
	public ArrayList<Asset> getCollection()
	{
		return collection;
	}
	
	
	
	public void setCollection(ArrayList<Asset> collection)
	{
		this.collection = collection;
	}
	
}
