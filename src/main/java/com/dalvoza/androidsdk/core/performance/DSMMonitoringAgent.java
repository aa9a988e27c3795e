/*
 * Times method calls when performance monitoring is enabled in shared preferences. preProcess
 * records a start time under a derived numeric key and returns that key. postProcess, given the
 * same key, stamps the end time and passes "class.method" with both times to the core telemetry
 * delegate. Both methods read the core singleton's context, so that singleton must be set up
 * before either is called.
 */
package com.dalvoza.androidsdk.core.performance;

import android.content.Context;

import com.dalvoza.androidsdk.core.DSMCore;
import com.dalvoza.androidsdk.core.util.DSISharedPreferences;

import java.util.HashMap;

public final class DSMMonitoringAgent {
    /**
     * Open timings keyed by the value preProcess returned; postProcess never removes an entry, so
     * entries stay here until clear() empties the map.
     */
    private HashMap<Long, Performance> performanceMap = new HashMap<>();

    public final void clear() {
        performanceMap.clear();
    }

    public final void postProcess(java.lang.Long hashValue) {
        DSMCore.Companion companion = DSMCore.Companion;
        Context context = companion.getInstance().getContext();
        DSISharedPreferences sharedPrefs = new DSISharedPreferences(context);

        // The preference is read again here, so a timing started while monitoring was on is not
        // reported if monitoring has since been switched off.
        if (sharedPrefs.getEnablePerformanceMonitoring()) {
            if (hashValue != null) {
                // An unknown key, or a key already cleared, falls through silently without
                // reporting anything.
                if (performanceMap.containsKey(hashValue)) {
                    Performance currentPerformance = performanceMap.get(hashValue);
                    if (currentPerformance != null) {
                        currentPerformance.setEndTime(System.currentTimeMillis());
                        // The class and method names are joined with a dot, so "Foo" and "bar"
                        // give "Foo.bar".
                        String metricName = currentPerformance.getClassName() + "." + currentPerformance.getMethodName();
                        companion.getInstance().getTelemetryDelegate().cachePerformanceMetricsEvent(metricName, currentPerformance.getStartTime(), currentPerformance.getEndTime());
                    }
                }
            }
        }
    }

    public final java.lang.Long preProcess(String className, String methodName) {
        Context context = DSMCore.Companion.getInstance().getContext();
        DSISharedPreferences sharedPrefs = new DSISharedPreferences(context);
        if (sharedPrefs.getEnablePerformanceMonitoring()) {
            Performance performanceObject = new Performance();
            performanceObject.setStartTime(System.currentTimeMillis());
            performanceObject.setClassName(className);
            performanceObject.setMethodName(methodName);
            java.lang.String recordedClassName = performanceObject.getClassName();
            // A null name contributes 0, and the int hash codes widen to long before they are
            // summed.
            long classNameHashCode = (recordedClassName != null ? recordedClassName.hashCode() : 0);
            java.lang.String recordedMethodName = performanceObject.getMethodName();
            long methodNameHashCode = (recordedMethodName != null ? recordedMethodName.hashCode() : 0);
            // The key is the sum of both hashes and the start millis: hashes 10 and 20 with start
            // 1000 give 1030. Two calls with the same names started in the same millisecond get
            // the same key, so the later put replaces the earlier entry.
            long hashCode = classNameHashCode + methodNameHashCode + performanceObject.getStartTime();
            java.lang.Long hashValue = Long.valueOf(hashCode);
            performanceMap.put(hashValue, performanceObject);
            return hashValue;
        }
        // Null means monitoring is off, and postProcess ignores a null key.
        return null;
    }

    /**
     * One timed call: the class and method names plus start and end in epoch millis; endTime stays
     * 0 until postProcess sets it.
     */
    public static final class Performance {
        private java.lang.String className;
        private long endTime;
        private java.lang.String methodName;
        private long startTime;

        public final java.lang.String getClassName() {
            return className;
        }

        public final long getEndTime() {
            return endTime;
        }

        public final java.lang.String getMethodName() {
            return methodName;
        }

        public final long getStartTime() {
            return startTime;
        }

        public final void setClassName(java.lang.String className) {
            this.className = className;
        }

        public final void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public final void setMethodName(java.lang.String methodName) {
            this.methodName = methodName;
        }

        public final void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }
}
