/*
 * Clears the view model's snackbar reference when the snackbar is dismissed, whatever the
 * dismissal event.
 */
package jp.gr.java_conf.kyu49.kyumana_sm

import com.google.android.material.snackbar.Snackbar

class AbilitySnackCallback(private val viewModel: DamageViewModel) : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar, event: Int) {
        viewModel.snack = null
    }
}
