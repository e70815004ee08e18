// Stand-in for ActiveAndroid's Configuration: the context and the model classes whose tables
// ActiveAndroid.initialize creates.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {
    final Context mContext;
    final List<Class<? extends Model>> mModelClasses;

    private Configuration(Context context, List<Class<? extends Model>> modelClasses) {
        mContext = context;
        mModelClasses = modelClasses;
    }

    public static class Builder {
        private final Context mContext;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<Class<? extends Model>>();

        public Builder(Context context) {
            mContext = context;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
            mModelClasses.addAll(Arrays.asList(modelClasses));
            return this;
        }

        /**
         * Unlike ActiveAndroid's Builder, this create reads no manifest settings and scans for no
         * models.
         */
        public Configuration create() {
            return new Configuration(mContext, new ArrayList<Class<? extends Model>>(mModelClasses));
        }
    }
}
