/*
 * Application subclass that adds nothing to the platform's default Application behaviour.
 */
package com.taobao.de.bd;

import android.app.Application;

public class BdApplication extends Application {
}
