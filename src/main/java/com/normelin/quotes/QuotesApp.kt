/*
 * Starts Koin when the application process starts, registering one QuoteServer and the two view
 * models that receive it.
 */
package com.normelin.quotes

import android.app.Application
import com.normelin.quotes.server.QuoteServer
import com.normelin.quotes.viewmodel.LoginViewModel
import com.normelin.quotes.viewmodel.QuotesViewModel
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class QuotesApp : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            modules(module {
                // Because it is a single, every get() gets this same instance, as do the tests.
                single { QuoteServer() }
                viewModel { LoginViewModel(get()) }
                viewModel { QuotesViewModel(get()) }
            })
        }
    }
}
