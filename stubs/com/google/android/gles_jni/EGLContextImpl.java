// Stands in for Android's EGLContextImpl (see EGLImpl here): EGL10's constant EGL_NO_CONTEXT is one; with
// no GPU there is no GL behind a context.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
