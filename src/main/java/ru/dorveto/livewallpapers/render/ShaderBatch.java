/*
 * Extends SpriteBatch with two shaders: an adjust shader that applies contrast, brightness and a
 * blackout dim to each texel, and a composite shader that draws a reflection strip shifted and
 * brightened by a mask. A frame's strip follows the call order beginMask, mask sprites,
 * beginReflection, reflected sprites, endReflection; beginReflection closes an open mask pass
 * itself. Both passes render into viewWidth-by-streakHeight frame buffers through sceneCamera.
 * Their end methods restore the background camera and the adjust shader and restart the batch so
 * drawing continues. The maskRendered and reflectionRendered flags turn repeated begin or end
 * calls into no-ops.
 */
package ru.dorveto.livewallpapers.render;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public final class ShaderBatch extends SpriteBatch {
   private static String TAG = "Bastion7 ShaderBatch";
   private ShaderProgram compositeShader;
   private int brightnessLocation = -1;
   private int contrastLocation = -1;
   private int brScreenLocation = -1;
   private float brightness = 0.0F;
   private float contrast = 1.0F;
   private float clampMin = 0.0F;
   private float clampMax = 1.0F;
   private float clampAmount = 0.0F;
   private boolean clampEnabled = false;
   private boolean reflectionRendered = false;
   private boolean maskRendered = false;
   private FrameBuffer reflectionBuffer;
   private FrameBuffer maskBuffer;
   private OrthographicCamera sceneCamera;
   private ShaderProgram adjustShader;
   private final boolean adjustCompiled;
   private final String shaderLog;
   private SkeletonRenderer effectManager;
   private OrthographicCamera background;

   public ShaderBatch(int mode, OrthographicCamera background) {
      // Sized for up to 5000 sprites before the batch must flush.
      super(5000);
      // With pedantic off, setting a uniform by a name the program lacks does not throw.
      ShaderProgram.pedantic = false;

      // Offsets the texture lookup by the mask to distort the reflection.
      this.compositeShader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n", "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nuniform sampler2D u_mask;\nvoid main()\n{\n  float mask = texture2D(u_mask, v_texCoords).r;\n  vec4 color = v_color * texture2D(u_texture, vec2(v_texCoords.x+mask/300.0,v_texCoords.y+mask/70.0));\n  float br = 1.0+0.25*mask;\n  color.r *= br;  color.g *= br;  color.b *= br;  gl_FragColor = color;\n}");
      // Per fragment the composite shader reads the mask's red value m, samples the reflection at
      // (x + m/300, y + m/70) and multiplies RGB by 1 + 0.25m. With m 1 the lookup moves 1/300 of
      // the width and 1/70 of the height, and colour rises by 25%.
      boolean compiled = this.compositeShader.isCompiled();
      String log = this.compositeShader.getLog();
      if (compiled) {
         // Made current so the uniform can be set; if the adjust shader compiles, it replaces this
         // one as the batch shader below.
         setShader(this.compositeShader);
         this.compositeShader.begin();
         // Sampler u_mask reads texture unit 1, the unit endReflection binds the mask texture to,
         // while u_texture stays on unit 0.
         this.compositeShader.setUniformi("u_mask", 1);
         this.compositeShader.end();
      } else {
         Gdx.app.log(TAG, "Reflection shader is not compiled!" + log);
      }

      this.sceneCamera = new OrthographicCamera();
      int width = AppSettings.surfaceWidth;
      int height = AppSettings.surfaceHeight;
      // Runs after sceneCamera exists because createBuffers sets its projection.
      this.createBuffers();

      // Per fragment the adjust shader un-premultiplies alpha, scales RGB about 0.5 by contrast
      // clamped at 0, adds brightness, multiplies by brScreen and premultiplies again. Example:
      // 0.7 with contrast 1.2, brightness 0 and brScreen 1 gives 0.74.
      this.adjustShader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n", "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nuniform float brightness;\nuniform float contrast;\nuniform float brScreen;\nvoid main()\n{\n  vec4 color = v_color * texture2D(u_texture, v_texCoords);\n  color.rgb /= color.a;\n  color.rgb = ((color.rgb - 0.5) * max(contrast, 0.0)) + 0.5;\n  color.rgb += brightness;\n  color.rgb *= brScreen;\n  color.rgb *= color.a;\n  gl_FragColor = color;\n}");
      this.adjustCompiled = this.adjustShader.isCompiled();
      this.shaderLog = this.adjustShader.getLog();
      if (this.adjustCompiled) {
         setShader(this.adjustShader);
         this.adjustShader.begin();
         // The locations stay -1 when the shader fails to compile, and applyUniforms then skips
         // each upload.
         this.brightnessLocation = this.adjustShader.getUniformLocation("brightness");
         this.contrastLocation = this.adjustShader.getUniformLocation("contrast");
         this.brScreenLocation = this.adjustShader.getUniformLocation("brScreen");
         this.adjustShader.end();
      } else {
         Gdx.app.log(TAG, "shader is not compiled!" + this.shaderLog);
      }

      this.effectManager = new SkeletonRenderer();
      this.background = background;
   }

   private void applyUniforms() {
      // brScreen is 1 - AppSettings.blackout, read on every call, so a change there applies at the next
      // call.
      if(this.brightnessLocation != -1 && this.adjustShader != null) {
         this.adjustShader.setUniformf(this.brightnessLocation, this.brightness);
      }

      if(this.contrastLocation != -1 && this.adjustShader != null) {
         this.adjustShader.setUniformf(this.contrastLocation, this.contrast);
      }

      if(this.brScreenLocation != -1 && this.adjustShader != null) {
         this.adjustShader.setUniformf(this.brScreenLocation, 1f - AppSettings.blackout);
      }

   }

   /**
    * With a clamp set, both values are pulled towards the clamp targets before the change check.
    * When isDrawing() is false, the values are only stored. They reach the shader on the next
    * applyUniforms call, which begin() makes.
    */
   public final void setBrightnessContrast(float brightness, float contrast) {
      if(this.clampEnabled) {
         brightness = WallpaperUtils.lerp(brightness, this.clampMin, this.clampAmount);
         contrast = WallpaperUtils.lerp(contrast, this.clampMax, this.clampAmount);
      }

      // Unchanged values return without touching the batch, so repeating the same pair causes no
      // flush.
      if(this.brightness != brightness || this.contrast != contrast) {
         if(this.isDrawing()) {
            this.brightness = brightness;
            this.contrast = contrast;
            // flush pending sprites before the uniforms change
            this.flush();
            // Sprites flushed above were drawn with the old values; only sprites added after this
            // use the new ones.
            this.applyUniforms();
            return;
         }

         this.brightness = brightness;
         this.contrast = contrast;
      }

   }

   public final void setClamp(float brightnessTarget, float contrastTarget, float amount) {
      this.clampMin = brightnessTarget;
      this.clampMax = 1.0F;
      this.clampAmount = amount;
      this.clampEnabled = true;
   }

   public final void disableClamp() {
      this.clampEnabled = false;
   }

   @Override
   public final void begin() {
      // Every begin() uploads the stored brightness and contrast, so values set while the batch was
      // not drawing take effect.
      super.begin();
      // Called after super.begin because the shader must be bound before its uniforms are set.
      this.applyUniforms();
   }

   public final void attachEffect(Skeleton effect) {
      // The skeleton is drawn with whatever shader, colour and projection the batch currently
      // holds.
      this.effectManager.draw(this, effect);
   }

   public final void beginMask() {
      if(!this.maskRendered) {
         // The open batch is ended so its sprites render to the current target before the mask
         // buffer is bound.
         if(this.isDrawing()) {
            this.end();
         }

         // maskBuffer and reflectionBuffer exist only after createBuffers ran with AppSettings.viewWidth
         // and streakHeight both positive.
         this.maskBuffer.begin();
         Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         // 16384 is GL_COLOR_BUFFER_BIT. Clearing to black leaves a mask value of 0, meaning no
         // shift and no brightening, wherever nothing is drawn.
         Gdx.gl.glClear(16384);
         this.sceneCamera.update();
         this.setProjectionMatrix(this.sceneCamera.combined);
         this.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         // With the adjust shader current, brightness 0 and contrast 1 leave mask colours
         // unchanged apart from the blackout dimming.
         this.setBrightnessContrast(0.0F, 1.0F);
         this.begin();
         this.maskRendered = true;
      }

   }

   public final void endMask() {
      if(this.maskRendered) {
         if(this.isDrawing()) {
            this.end();
         }

         // Unbinding the buffer sends rendering back to the screen before the background camera is
         // restored.
         this.maskBuffer.end();
         this.setProjectionMatrix(this.background.combined);
         this.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         this.setBrightnessContrast(0.0F, 1.0F);
         this.maskRendered = false;
         this.setShader(this.adjustShader);
         this.setProjectionMatrix(this.background.combined);
         this.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         this.setBrightnessContrast(0.0F, 1.0F);
         // Restarts the batch so the caller can keep drawing to the screen after the mask pass.
         this.begin();
      }

   }

   public final void beginReflection() {
      if(this.maskRendered) {
         // An open mask pass is closed first so the mask buffer is unbound before the reflection
         // buffer is bound.
         this.endMask();
      }

      if(!this.reflectionRendered) {
         if(this.isDrawing()) {
            this.end();
         }

         this.reflectionBuffer.begin();
         Gdx.gl.glClearColor(1.0F, 0.246F, 0.254F, 1.0F);
         Gdx.gl.glClear(16384);
         this.sceneCamera.update();
         this.setProjectionMatrix(this.sceneCamera.combined);
         this.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         this.setBrightnessContrast(0.0F, 1.0F);
         this.begin();
         this.reflectionRendered = true;
      }

   }

   public final void endReflection() {
      if(this.reflectionRendered) {
         if(this.isDrawing()) {
            this.end();
         }

         this.reflectionBuffer.end();
         this.setProjectionMatrix(this.background.combined);
         this.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         this.setBrightnessContrast(0.0F, 1.0F);
         // The batch is ended at this point, so no pending sprites are drawn with the composite
         // shader.
         this.setShader(this.compositeShader);
         // the mask goes to texture unit 1 (u_mask), then unit 0 is active again
         Texture maskTexture = this.maskBuffer.getColorBufferTexture();
         maskTexture.bind(1);
         // 33984 is GL_TEXTURE0. The batch binds sprite textures to the active unit, so unit 0
         // must be active again before drawing.
         Gdx.gl.glActiveTexture(33984);
         this.begin();
         // The buffer is streakHeight pixels tall, so its top edge lands at worldHeight - streakStartY. Example:
         // worldHeight 1920, streakStartY 200, streakHeight 400 give y 1320 and a top at 1720.
         this.draw(this.reflectionBuffer.getColorBufferTexture(), 0.0F, AppSettings.worldHeight - AppSettings.streakStartY - AppSettings.streakHeight);
         // Ending here flushes the strip through the composite shader before the adjust shader is
         // restored.
         this.end();
         this.reflectionRendered = false;
         this.setShader(this.adjustShader);
         // Leaves the batch drawing with the adjust shader and the background camera, as endMask
         // does.
         this.begin();
      }

   }

   /**
    * Both buffers are viewWidth by streakHeight. The mask uses RGB565 because the composite shader reads only its
    * red channel. Zero or negative sizes skip creation and leave earlier buffers in place.
    */
   public final void createBuffers() {
      if(AppSettings.viewWidth > 0 && AppSettings.streakHeight > 0) {
         this.reflectionBuffer = new FrameBuffer(Pixmap.Format.RGB888, AppSettings.viewWidth, AppSettings.streakHeight, false);
         this.maskBuffer = new FrameBuffer(Pixmap.Format.RGB565, AppSettings.viewWidth, AppSettings.streakHeight, false);
         // A y-down projection over the buffer size, so sprites drawn through sceneCamera take y
         // from the buffer's top edge.
         this.sceneCamera.setToOrtho(true, AppSettings.viewWidth, AppSettings.streakHeight);
      }

   }
}
