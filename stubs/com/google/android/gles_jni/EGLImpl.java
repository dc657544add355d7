// Stands in for the device's EGL driver (Android's EGLImpl, whose native half the Robolectric host lacks;
// javax.microedition.khronos.egl.EGLContext.getEGL() makes it from the class path). It has one display
// with one RGBA8888 GL ES 2 config, so libGDX finds GL ES 2.0 and sets up its view; there is no GPU, so
// no context or surface can be made and nothing is drawn.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };
    private static final EGLConfig CONFIG = new EGLConfig() {
    };
    /** The one config: attribute, value pairs. */
    private static final int[] ATTRIBS = {EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8,
            EGL_ALPHA_SIZE, 8, EGL_DEPTH_SIZE, 16, EGL_STENCIL_SIZE, 8, EGL_SAMPLES, 0,
            EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT};

    private int error = EGL_SUCCESS;

    private boolean fail(int code) {
        error = code;
        return false;
    }

    private static int attrib(int name) {
        for (int i = 0; i < ATTRIBS.length; i += 2) {
            if (ATTRIBS[i] == name) return ATTRIBS[i + 1];
        }
        return 0;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return DISPLAY;
    }

    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (display != DISPLAY) return fail(EGL_BAD_DISPLAY);
        if (majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    /** The config matches when it has at least each size asked for and every renderable bit. */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int size, int[] numConfig) {
        if (display != DISPLAY) return fail(EGL_BAD_DISPLAY);
        boolean match = true;
        for (int i = 0; attribList != null && i + 1 < attribList.length && attribList[i] != EGL_NONE; i += 2) {
            int have = attrib(attribList[i]);
            int want = attribList[i + 1];
            // Every attribute except EGL_RENDERABLE_TYPE is matched here as at-least, while EGL
            // matches some attributes exactly and others, such as EGL_SURFACE_TYPE, as bit masks;
            // EGL_SURFACE_TYPE is not in the table and reads 0, so asking for EGL_WINDOW_BIT (4)
            // fails 0 >= 4 and yields no config.
            match &= attribList[i] == EGL_RENDERABLE_TYPE ? (have & want) == want : have >= want;
        }
        int n = match ? 1 : 0;
        if (configs != null && size > 0 && match) configs[0] = CONFIG;
        if (numConfig != null) numConfig[0] = n;
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] numConfig) {
        return eglChooseConfig(display, null, configs, size, numConfig);
    }

    /**
     * Attributes not in the table, EGL_CONFIG_ID among them, read 0 and succeed here; EGL gives
     * their real values and flags unknown names with EGL_BAD_ATTRIBUTE.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        if (config != CONFIG) return fail(EGL_BAD_CONFIG);
        value[0] = attrib(attribute);
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return display == DISPLAY || fail(EGL_BAD_DISPLAY);
    }

    public String eglQueryString(EGLDisplay display, int name) {
        // Names other than EGL_VERSION give "" here, while EGL returns vendor and extension
        // strings and answers an unknown name with null and EGL_BAD_PARAMETER.
        return name == EGL_VERSION ? "1.4" : "";
    }

    public int eglGetError() {
        int e = error;
        error = EGL_SUCCESS;
        return e;
    }

    // No GPU: nothing can be made to draw into.

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribList) {
        fail(EGL11.EGL_CONTEXT_LOST);
        return EGL_NO_CONTEXT;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        fail(EGL_BAD_NATIVE_WINDOW);
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        fail(EGL_BAD_ALLOC);
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        fail(EGL_BAD_NATIVE_PIXMAP);
        return EGL_NO_SURFACE;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return fail(EGL_BAD_CONTEXT);
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return fail(EGL_BAD_SURFACE);
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return context == EGL_NO_CONTEXT || fail(EGL_BAD_CONTEXT);
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return fail(EGL_BAD_CONTEXT);
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return fail(EGL_BAD_SURFACE);
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return fail(EGL_BAD_SURFACE);
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return fail(EGL_BAD_SURFACE);
    }

    public EGLContext eglGetCurrentContext() {
        return EGL_NO_CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return EGL_NO_DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
