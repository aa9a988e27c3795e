/*
 * Declares Retrofit calls for templates of the e-sign REST API: listing an account's templates
 * through many optional query filters, reading one template, and reading a recipient's tabs.
 */
package com.dalvoza.esign.api;

import com.dalvoza.esign.model.EnvelopeTemplate;
import com.dalvoza.esign.model.EnvelopeTemplateResults;
import com.dalvoza.esign.model.Tabs;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
 * Stand-in for the e-sign REST API TemplatesApi (written for this project from the SDK's calls; the
 * maker's published client is not used). Served on loopback by stubs/server/ESignServer.
 */
public interface TemplatesApi {
    @GET("v2.1/accounts/{accountId}/templates")
    Call<EnvelopeTemplateResults> templatesGetTemplates(@Path("accountId") String accountId,
            @Query("count") Integer count, @Query("created_from_date") String createdFromDate,
            @Query("created_to_date") String createdToDate, @Query("folder_ids") String folderIds,
            @Query("folder_types") String folderTypes, @Query("from_date") String fromDate,
            @Query("include") String include, @Query("is_deleted_template_only") String isDeletedTemplateOnly,
            @Query("is_download") String isDownload, @Query("modified_from_date") String modifiedFromDate,
            @Query("modified_to_date") String modifiedToDate, @Query("order") String order,
            @Query("order_by") String orderBy, @Query("search_fields") String searchFields,
            @Query("search_text") String searchText, @Query("shared_by_me") String sharedByMe,
            @Query("start_position") Integer startPosition, @Query("template_ids") String templateIds,
            @Query("to_date") String toDate, @Query("used_from_date") String usedFromDate,
            @Query("used_to_date") String usedToDate, @Query("user_filter") String userFilter,
            @Query("user_id") UUID userId);

    @GET("v2.1/accounts/{accountId}/templates/{templateId}")
    Call<EnvelopeTemplate> templatesGetTemplate(@Path("accountId") String accountId, @Path("templateId") String templateId,
                                                @Query("include") String include);

    @GET("v2.1/accounts/{accountId}/templates/{templateId}/recipients/{recipientId}/tabs")
    Call<Tabs> recipientsGetTemplateRecipientTabs(@Path("accountId") String accountId, @Path("recipientId") String recipientId,
            @Path("templateId") String templateId, @Query("include_anchor_tab_locations") Boolean includeAnchorTabLocations,
            @Query("include_metadata") Boolean includeMetadata);
}
