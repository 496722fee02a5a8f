/*
 * Sign-up screen: it checks the email and password fields, shows a blocking loading dialog and
 * asks LoginViewModel to create the account and sign in with it. The result arrives through the
 * view model's login LiveData. Its observer closes the dialog, then either opens the quotes screen
 * as a fresh task or shows a failure toast. The dialog is built in onCreate before any click can
 * reach signup, which shows it.
 */
package com.normelin.quotes.view.signup

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.normelin.quotes.R
import com.normelin.quotes.utils.Views
import com.normelin.quotes.view.main.QuotesActivity
import com.normelin.quotes.viewmodel.LoginViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class SignupActivity : AppCompatActivity() {

    @BindView(R.id.email_input) protected lateinit var email: TextInputEditText
    @BindView(R.id.password_input) protected lateinit var password: TextInputEditText
    private lateinit var loading: Views.LoadingView
    /**
     * Lazy Koin delegate, resolved on first use with the QuoteServer registered in QuotesApp.
     */
    private val viewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // Binding must follow setContentView; otherwise the @BindView fields stay uninitialized
        // and signup throws on first access.
        ButterKnife.bind(this)
        loading = Views.LoadingView(this)
        // A successful sign-up also signs in, so it answers through the login observer.
        viewModel.observeLogin().observe(this, Observer<Boolean> { connected ->
            loading.dismiss()
            when {
                // Comparing with true also sends a null value from the nullable LiveData to the
                // failure toast.
                connected == true -> startHome()
                else -> Toast.makeText(this, R.string.signup_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    @OnClick(R.id.signup)
    protected fun signup() {
        // The same checks, in the same order, as LoginActivity.login.
        when {
            email.text.toString().isEmpty() -> Toast.makeText(this, R.string.missing_data, Toast.LENGTH_SHORT).show()
            // An empty email stops at the check above, so it gets missing_data and never
            // invalid_email.
            !Patterns.EMAIL_ADDRESS.matcher(email.text.toString()).matches() -> Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show()
            password.text.toString().isEmpty() -> Toast.makeText(this, R.string.missing_data, Toast.LENGTH_SHORT).show()
            else -> {
                loading.show()
                viewModel.signup(email.text.toString(), password.text.toString())
            }
        }
    }

    private fun startHome() {
        val intent = Intent(this, QuotesActivity::class.java)
        // Together with CLEAR_TASK, this leaves the quotes screen alone in a new task, so Back
        // can't return to sign-up.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }
}
