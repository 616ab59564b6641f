// Stand-in written for this project: replaces APFileProvider of the Allinpay payment plug-in
// (com.evvinia.appayassistex), a billing service that is not rebuilt here. The launchers use it to
// hand the plug-in's APK to the installer; it is the support library's FileProvider, declared in
// the manifest under the authority the launchers pass.
package com.evvinia.appayassistex;

import android.support.v4.content.FileProvider;

public class APFileProvider extends FileProvider {
}
