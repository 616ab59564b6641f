// Stand-in written for this project: replaces APPayAssistEx, the base class of the Allinpay
// payment plug-in's launcher (com.evvinia.appayassistex), a billing service that is not rebuilt
// here. The project's launchers (PayPluginLauncher, TLPayUtils) extend it and use none of its
// members; the plug-in itself is stood in for by APPayPluginActivity, which always answers unpaid.
package com.evvinia.appayassistex;

public class APPayAssistEx {
}
