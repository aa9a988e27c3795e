/*
 * Function object that, when invoked, chooses one of three static DSMRetrofitService methods by
 * its stored id and passes it the stored service instance.
 */
package docusign.network;

import app.functions.NullaryFunction;

import com.dalvoza.androidsdk.core.network.DSMRetrofitService;

public final class RetrofitCall implements NullaryFunction {

    public final int i;
    public final DSMRetrofitService obj;

    public RetrofitCall(DSMRetrofitService ref, int id) {
        i = id;
        obj = ref;
    }

    @Override
    public Object invoke() {
        // Any id other than 0 or 1 goes to h, so no id is rejected.
        switch (i) {
            case 1: {
                return DSMRetrofitService.j(obj);
            }
            case 0: {
                return DSMRetrofitService.i(obj);
            }
            default: {
                return DSMRetrofitService.h(obj);
            }
        }
    }
}
