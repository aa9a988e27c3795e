package com.dalvoza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvoza.androidsdk.delegates.DSTemplateDelegate;
import com.dalvoza.androidsdk.dsmodels.DSTemplate;
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition;
import com.dalvoza.androidsdk.dsmodels.DSTemplates;
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter;
import com.dalvoza.androidsdk.exceptions.DSTemplateException;
import com.dalvoza.androidsdk.listeners.DSCacheTemplateListener;
import com.dalvoza.androidsdk.listeners.DSGetCachedTemplateListener;
import com.dalvoza.androidsdk.listeners.DSTemplateListListener;
import com.dalvoza.androidsdk.listeners.DSTemplateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import portal.aqua.StandIns;

/** S3: list, get, cache, retrieve and remove the account's templates. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    static DSTemplateListener definition(AtomicReference<Object> into) {
        return new DSTemplateListener() {
            @Override public void onComplete(DSTemplateDefinition t) { into.set(t); }
            @Override public void onError(DSTemplateException e) { into.set(e); }
        };
    }

    @SuppressWarnings("unchecked")
    static <T> T await(AtomicReference<Object> ref, Class<T> type) {
        Object v = StandIns.await(ref::get);
        assertTrue(String.valueOf(v), type.isInstance(v));
        return (T) v;
    }

    @Test
    public void listsGetsCachesAndRemovesTemplates() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        SdkSession.signIn(host);
        DSTemplateDelegate templates = new DSTemplateDelegate();

        AtomicReference<Object> list = new AtomicReference<>();
        templates.getTemplates(new DSTemplatesFilter(10, null, null, 0), new DSTemplateListListener() {
            @Override public void onStart() {}
            @Override public void onComplete(DSTemplates t) { list.set(t); }
            @Override public void onError(DSTemplateException e) { list.set(e); }
        });
        DSTemplates all = await(list, DSTemplates.class);
        assertEquals(2, all.getTotalTemplatesSize());
        DSTemplate first = all.getTemplates().get(0);

        AtomicReference<Object> one = new AtomicReference<>();
        templates.getTemplate(first.getTemplateId(), null, definition(one));
        assertEquals(first.getTemplateName(), await(one, DSTemplateDefinition.class).getName());

        // The account's settings allow offline use; the SDK keeps them as its sign-in screen does.
        AtomicReference<Object> settings = new AtomicReference<>();
        DocuSign.getInstance().getAuthenticationDelegate().getAccountSettingsFromAPI(host, new com.dalvoza.androidsdk.listeners.DSGetAccountSettingsListener() {
            @Override public void onSuccess(com.dalvoza.esign.model.AccountSettingsInformation s) { settings.set(s); }
            @Override public void onError(String m) { settings.set(m); }
        });
        new com.dalvoza.androidsdk.core.util.DSISharedPreferences(host).storeAccountSettingsValues(
                await(settings, com.dalvoza.esign.model.AccountSettingsInformation.class));

        AtomicReference<Object> cached = new AtomicReference<>();
        templates.cacheTemplate(first.getTemplateId(), new DSCacheTemplateListener() {
            @Override public void onStart() {}
            @Override public void onComplete(DSTemplate t) { cached.set(t); }
            @Override public void onError(DSTemplateException e) { cached.set(e); }
        });
        await(cached, DSTemplate.class);
        AtomicReference<Object> retrieved = new AtomicReference<>();
        templates.retrieveCachedTemplate(first.getTemplateId(), new DSGetCachedTemplateListener() {
            @Override public void onComplete(DSTemplateDefinition t) { retrieved.set(t); }
            @Override public void onError(DSTemplateException e) { retrieved.set(e); }
        });
        DSTemplateDefinition local = await(retrieved, DSTemplateDefinition.class);
        assertEquals(first.getTemplateId(), local.getTemplateId());

        AtomicReference<Object> removed = new AtomicReference<>();
        templates.removeCachedTemplate(local, removed::set);
        assertEquals(true, StandIns.await(removed::get));
        AtomicReference<Object> gone = new AtomicReference<>();
        templates.retrieveCachedTemplate(first.getTemplateId(), new DSGetCachedTemplateListener() {
            @Override public void onComplete(DSTemplateDefinition t) { gone.set(t == null ? "none" : t); }
            @Override public void onError(DSTemplateException e) { gone.set(e); }
        });
        assertEquals("none", StandIns.await(gone::get)); // an uncached id completes with null
    }
}
