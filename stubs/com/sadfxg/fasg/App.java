// Stand-in for the packer's Application class (com.sadfxg.fasg.App), BaseApp's superclass. The packer runtime
// is not rebuilt: this is a plain Application with the one constructor BaseApp calls (super(0)).
package com.sadfxg.fasg;

import android.app.Application;

public class App extends Application {

    public App(int flag) {
        super();
    }
}
