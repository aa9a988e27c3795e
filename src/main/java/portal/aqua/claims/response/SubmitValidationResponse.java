package portal.aqua.claims.response;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the JSON "submitted" and "max" amounts. A field missing from the JSON keeps its default of
 * 0.0, so a zero max cannot be told apart from an absent one.
 */
public class SubmitValidationResponse
{
	@SerializedName("submitted")
	private double submitted;
	@SerializedName("max")
	private double max;
	
	
	public SubmitValidationResponse(double submitted, double max)
	{
		super();
		this.submitted = submitted;
		this.max = max;
	}

	/**
	 * 
	 * @return
	 *     The max
	 */
	public double getMax()
	{
		return max;
	}

	/**
	 * 
	 * @param max
	 *     The max
	 */
	public void setMax(double max)
	{
		this.max = max;
	}
	
	/**
	 * 
	 * @return
	 * 		The submitted value
	 */
	public double getSubmitted()
	{
		return submitted;
	}
	
	/**
	 * 
	 * @param submitted
	 * 		The submitted value
	 */
	public void setSubmitted(double submitted)
	{
		this.submitted = submitted;
	}
	
	
}
