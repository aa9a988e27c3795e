/*
 * Process-wide singleton that opens the signature drawing screen. init must run before
 * getInstance, which otherwise throws DSMException. drawInitials and drawSignature store the
 * listener in the domain singleton, then start DrawSignatureActivity with a "type" extra that
 * selects initials or signature. reset clears the instance, so the next init builds a new one.
 */
package com.dalvoza.androidsdk.ui

import android.content.Context
import android.content.Intent
import com.dalvoza.androidsdk.core.exceptions.DSMException
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.ui.activities.DrawSignatureActivity

class DSMUI private constructor() {
    /**
     * Holds the application context instead of the context that was passed in, so an activity
     * given to init is not kept alive.
     */
    private var applicationContext: Context? = null

    companion object {
        private const val INIT_ERROR =
            "Tried to get DSMUI instance without calling init(). Please call the DSMUI.init() method first."

        @Volatile
        private var INSTANCE: DSMUI? = null

        @JvmStatic
        @Throws(DSMException::class)
        fun getInstance(): DSMUI {
            return INSTANCE
                ?: throw DSMException(errorMsg = INIT_ERROR)
        }

        @JvmStatic
        fun init(context: Context): DSMUI{
            // Once an instance exists, later calls return it and ignore the new context.
            return INSTANCE ?: DSMUI().apply {
                applicationContext = context.applicationContext
                INSTANCE = this
            }
        }
    }

    fun drawInitials(context: Context, drawListener: DSDrawListener){
        // The listener travels through the shared domain rather than the intent, so each call
        // replaces the listener set by the previous one.
        DSMDomain.getInstance().drawListener = drawListener
        Intent(context, DrawSignatureActivity::class.java).apply {
            putExtra("type" , DSSignatureType.INITIALS)
            context.startActivity(this)
        }
    }

    fun drawSignature(context: Context, drawListener: DSDrawListener){
        DSMDomain.getInstance().drawListener = drawListener
        Intent(context, DrawSignatureActivity::class.java).apply {
            putExtra("type" , DSSignatureType.SIGNATURE)
            context.startActivity(this)
        }
    }

    fun reset(){
        INSTANCE = null
    }

}
