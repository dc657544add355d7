package ru.dorveto.livewallpapers.render;

import com.a.a.ap;
import com.a.a.au;
import com.badlogic.gdx.backends.android.t;
import com.badlogic.gdx.graphics.g2d.y;
import com.badlogic.gdx.graphics.glutils.s;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.o;
import com.badlogic.gdx.graphics.r;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Sprite batch with two shaders. The composite shader distorts and brightens a reflection by a
 * mask. The adjust shader applies brightness, contrast and a screen brightness factor. The 5000
 * passed to super is the batch size.
 */
public final class ShaderBatch extends y {
   private static String TAG = "Bastion7 ShaderBatch";
   private s compositeShader;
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
   private com.badlogic.gdx.graphics.glutils.d reflectionBuffer;
   private com.badlogic.gdx.graphics.glutils.d maskBuffer;
   private k sceneCamera;
   private s adjustShader;
   private final boolean adjustCompiled;
   private final String shaderLog;
   private au effectManager;
   private k background;

   public ShaderBatch(int mode, k background) {
      super(5000);
      s.a = false;

      // Offsets the texture lookup by the mask to distort the reflection.
      this.compositeShader = new s("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n", "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nuniform sampler2D u_mask;\nvoid main()\n{\n  float mask = texture2D(u_mask, v_texCoords).r;\n  vec4 color = v_color * texture2D(u_texture, vec2(v_texCoords.x+mask/300.0,v_texCoords.y+mask/70.0));\n  float br = 1.0+0.25*mask;\n  color.r *= br;  color.g *= br;  color.b *= br;  gl_FragColor = color;\n}");
      // A mask value of 1.0 shifts the lookup by 1/300 of the texture width and 1/70 of its
      // height, and scales rgb by 1.25. A mask of 0 leaves the texel unchanged. When compilation
      // fails, only the log is written and u_mask is never set.
      boolean compiled = this.compositeShader.c();
      String log = this.compositeShader.a();
      if (compiled) {
         a(this.compositeShader);
         this.compositeShader.d();
         // u_mask reads texture unit 1, the unit endReflection binds the mask texture to.
         this.compositeShader.a("u_mask", 1);
         s.e();
      } else {
         t.a.a(TAG, "Reflection shader is not compiled!" + log);
      }

      this.sceneCamera = new k();
      int width = AppSettings.e;
      int height = AppSettings.f;
      this.createBuffers();

      // Colors are un-premultiplied, stretched around 0.5, offset, scaled, then premultiplied
      // again. Example with rgb 0.4 at alpha 0.5 (stored 0.2), contrast 2, brightness 0.1,
      // brScreen 1: 0.4 becomes (0.4-0.5)*2+0.5 = 0.3, then 0.4, then 0.2 stored. A negative
      // contrast counts as 0 and turns every pixel to 0.5 plus brightness.
      this.adjustShader = new s("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n", "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nuniform float brightness;\nuniform float contrast;\nuniform float brScreen;\nvoid main()\n{\n  vec4 color = v_color * texture2D(u_texture, v_texCoords);\n  color.rgb /= color.a;\n  color.rgb = ((color.rgb - 0.5) * max(contrast, 0.0)) + 0.5;\n  color.rgb += brightness;\n  color.rgb *= brScreen;\n  color.rgb *= color.a;\n  gl_FragColor = color;\n}");
      this.adjustCompiled = this.adjustShader.c();
      this.shaderLog = this.adjustShader.a();
      if (this.adjustCompiled) {
         a(this.adjustShader);
         this.adjustShader.d();
         // These locations stay -1 when compilation fails, and applyUniforms skips any uniform
         // still at -1.
         this.brightnessLocation = this.adjustShader.c("brightness");
         this.contrastLocation = this.adjustShader.c("contrast");
         this.brScreenLocation = this.adjustShader.c("brScreen");
         s.e();
      } else {
         t.a.a(TAG, "shader is not compiled!" + this.shaderLog);
      }

      this.effectManager = new au();
      this.background = background;
   }

   private void applyUniforms() {
      // brScreen is read from AppSettings.x on every call, so a change there applies at the next
      // call.
      if(this.brightnessLocation != -1 && this.adjustShader != null) {
         this.adjustShader.a(this.brightnessLocation, this.brightness);
      }

      if(this.contrastLocation != -1 && this.adjustShader != null) {
         this.adjustShader.a(this.contrastLocation, this.contrast);
      }

      if(this.brScreenLocation != -1 && this.adjustShader != null) {
         this.adjustShader.a(this.brScreenLocation, AppSettings.x);
      }

   }

   /**
    * With a clamp set, both values are pulled towards the clamp targets before the change check.
    * When e() is false, the values are only stored. They reach the shader on the next
    * applyUniforms call, which a() makes.
    */
   public final void setBrightnessContrast(float brightness, float contrast) {
      if(this.clampEnabled) {
         brightness = WallpaperUtils.lerp(brightness, this.clampMin, this.clampAmount);
         contrast = WallpaperUtils.lerp(contrast, this.clampMax, this.clampAmount);
      }

      if(this.brightness != brightness || this.contrast != contrast) {
         if(this.e()) {
            this.brightness = brightness;
            this.contrast = contrast;
            // flush pending sprites before the uniforms change
            this.d();
            this.applyUniforms();
            return;
         }

         this.brightness = brightness;
         this.contrast = contrast;
      }

   }

   public final void setClamp(float brightnessTarget, float contrastTarget, float amount) {
      this.clampMin = brightnessTarget;
      // Contrast is always pulled towards 1.0, whatever contrastTarget is.
      this.clampMax = 1.0F;
      this.clampAmount = amount;
      this.clampEnabled = true;
   }

   public final void disableClamp() {
      this.clampEnabled = false;
   }

   @Override
   public final void a() {
      // Every a() resets brightness and contrast to neutral 0 and 1 and uploads them. Each pass
      // therefore starts unadjusted.
      super.a();
      this.brightness = 0.0F;
      this.contrast = 1.0F;
      this.applyUniforms();
   }

   public final void attachEffect(ap effect) {
      this.effectManager.a(this, effect);
   }

   /**
    * maskBuffer is cleared to transparent black, so pixels left undrawn give a mask of 0 and no
    * distortion. maskRendered makes repeated calls do nothing.
    */
   public final void beginMask() {
      if(!this.maskRendered) {
         if(this.e()) {
            this.c();
         }

         // maskBuffer and reflectionBuffer exist only after createBuffers ran with AppSettings.g
         // and ag both positive.
         this.maskBuffer.d();
         t.f.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         t.f.glClear(16384);
         this.sceneCamera.a();
         this.a(this.sceneCamera.f);
         this.a(1.0F, 1.0F, 1.0F, 1.0F);
         this.setBrightnessContrast(0.0F, 1.0F);
         this.a();
         this.maskRendered = true;
      }

   }

   public final void endMask() {
      if(this.maskRendered) {
         if(this.e()) {
            this.c();
         }

         this.maskBuffer.e();
         this.a(this.background.f);
         this.a(1.0F, 1.0F, 1.0F, 1.0F);
         this.setBrightnessContrast(0.0F, 1.0F);
         this.maskRendered = false;
         this.a(this.adjustShader);
         this.a(this.background.f);
         this.a(1.0F, 1.0F, 1.0F, 1.0F);
         this.setBrightnessContrast(0.0F, 1.0F);
         this.a();
      }

   }

   /**
    * An open mask pass is ended first, so the two buffer passes never nest.
    */
   public final void beginReflection() {
      if(this.maskRendered) {
         this.endMask();
      }

      if(!this.reflectionRendered) {
         if(this.e()) {
            this.c();
         }

         this.reflectionBuffer.d();
         t.f.glClearColor(1.0F, 0.246F, 0.254F, 1.0F);
         t.f.glClear(16384);
         this.sceneCamera.a();
         this.a(this.sceneCamera.f);
         this.a(1.0F, 1.0F, 1.0F, 1.0F);
         this.setBrightnessContrast(0.0F, 1.0F);
         this.a();
         this.reflectionRendered = true;
      }

   }

   public final void endReflection() {
      if(this.reflectionRendered) {
         if(this.e()) {
            this.c();
         }

         this.reflectionBuffer.e();
         this.a(this.background.f);
         this.a(1.0F, 1.0F, 1.0F, 1.0F);
         this.setBrightnessContrast(0.0F, 1.0F);
         // The composite shader samples whatever maskBuffer last held. That buffer is not cleared
         // here.
         this.a(this.compositeShader);
         // the mask goes to texture unit 1 (u_mask), then unit 0 is active again
         r maskTexture = (r)this.maskBuffer.a();
         maskTexture.a(1);
         t.f.glActiveTexture(33984);
         this.a();
         // The buffer is ag pixels tall, so its top edge lands at AppSettings.d - ae. Example: d
         // 1920, ae 200, ag 400 gives y 1320 and a top at 1720.
         this.a((r)this.reflectionBuffer.a(), 0.0F, AppSettings.d - AppSettings.ae - AppSettings.ag);
         this.c();
         this.reflectionRendered = false;
         this.a(this.adjustShader);
         this.a();
      }

   }

   /**
    * Both buffers are g by ag. The mask uses RGB565 because the composite shader reads only its
    * red channel. Zero or negative sizes skip creation and leave earlier buffers in place.
    */
   public final void createBuffers() {
      if(AppSettings.g > 0 && AppSettings.ag > 0) {
         this.reflectionBuffer = new com.badlogic.gdx.graphics.glutils.d(o.RGB888, AppSettings.g, AppSettings.ag, false);
         this.maskBuffer = new com.badlogic.gdx.graphics.glutils.d(o.RGB565, AppSettings.g, AppSettings.ag, false);
         this.sceneCamera.a(true, AppSettings.g, AppSettings.ag);
      }

   }
}
