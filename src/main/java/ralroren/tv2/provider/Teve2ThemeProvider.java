/*
 * Gives the Carbon library the style resource id that this app uses for dialogs.
 */
package ralroren.tv2.provider;

import com.garrinix.carbon.provider.CarbonThemeProvider;

import ralroren.tv2.R;

public class Teve2ThemeProvider implements CarbonThemeProvider {

    @Override
    public int getDialogThemeResId() {
        return R.style.TeveIkiTheme_Dialog;
    }

}
