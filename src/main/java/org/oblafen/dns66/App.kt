/*
 * Publishes the Application as a shared Context and builds one SourceModel at startup; both stay
 * unset until onCreate runs.
 */
package org.oblafen.dns66

import android.app.Application
import android.content.Context
import org.oblafen.dns66.block.SourceModel

class App : Application() {
    companion object {

        lateinit var mSourceModel: SourceModel

        lateinit var context: Context

    }


    override fun onCreate() {
        super.onCreate()
        context = this
        mSourceModel = SourceModel(this)

    }


}
