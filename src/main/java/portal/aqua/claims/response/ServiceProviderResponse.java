package portal.aqua.claims.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.ServiceProvider;

/**
 * Gson fills this from the JSON "collection" array of ServiceProvider. The list stays null when
 * the field is missing.
 */
public class ServiceProviderResponse
{
	@SerializedName("collection")
	private ArrayList<ServiceProvider> collection;

	
	
	public ServiceProviderResponse(ArrayList<ServiceProvider> collection)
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
	public ArrayList<ServiceProvider> getCollection()
	{
		return collection;
	}

	/**
	 * 
	 * @param collection
	 *     The collection
	 */
	public void setCollection(ArrayList<ServiceProvider> collection)
	{
		this.collection = collection;
	}
	
}
