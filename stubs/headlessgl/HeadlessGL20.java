// Stands in for the device's OpenGL ES 2.0 (libGDX's GL20, Gdx.gl / Gdx.gl20), which libGDX's
// headless backend leaves unset: it draws nothing, hands out object ids, reports shaders compiled,
// programs linked and framebuffers complete, and answers every other query with 0, "" or nothing,
// so that SpriteBatch, ShaderProgram, Texture and FrameBuffer build and the renderer runs.
package headlessgl;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class HeadlessGL20 {

    private HeadlessGL20() {
    }

    public static GL20 create() {
        final AtomicInteger ids = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // One counter numbers every object and uniform location, so none repeat, where
                    // GL numbers each kind on its own; the void buffer forms such as glGenBuffers
                    // fill nothing.
                    if (name.startsWith("glGen") || name.startsWith("glCreate") || name.equals("glGetUniformLocation"))
                        return ids.incrementAndGet();
                    switch (name) {
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            // compiled / linked, and no active attributes or uniforms to list
                            int pname = (Integer) args[1];
                            ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                            return null;
                        case "glCheckFramebufferStatus":
                            return GL20.GL_FRAMEBUFFER_COMPLETE;
                        case "glGetAttribLocation":
                            return -1;
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    // glIs queries answer true for any name.
                    if (type == boolean.class) return name.startsWith("glIs");
                    if (type == String.class) return name.equals("toString") ? "HeadlessGL20" : "";
                    return null;
                });
    }
}
