package ru.dorveto.livewallpapers.layers;

import ru.dorveto.livewallpapers.scene.Scene;
import com.badlogic.gdx.utils.Array;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.sprites.SceneSprite;

/**
 * Base for scene layers. It keeps the sprites to draw in layers, plus the geometry settings that
 * each rebuild() re-applies to newly loaded sprites. Subclasses set initialized at the end of
 * rebuild().
 */
public abstract class BaseLayer {
    protected ResourceLoader spriteFactory;
    protected Array<SceneSprite> layers;
    protected Scene source;
    protected boolean initialized;

    protected float baseWidth;
    protected float baseHeight;
    protected float customWidth;
    protected float customHeight;
    protected float rotation;
    protected float scale;
    protected boolean centered;
    protected float offsetX;
    protected float offsetY;
    /**
     * A uniformScale of 1 counts as unset, and getScaleX/getScaleY then fall back to
     * scaleX/scaleY.
     */
    private float uniformScale = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public BaseLayer(Scene source, ResourceLoader factory) {
        this.spriteFactory = factory;
        this.source = source;
        layers = new Array<>();
        uniformScale = 1f;
        // These defaults let rebuild() skip setScaleFactor and center the sprite.
        scale = 1f;
        centered = true;
    }

    public abstract void rebuild();

    public void initialize() {
        source.render();
    }

    /**
     * Sprites are built lazily on the first update. This base version always reports visible;
     * subclasses return whether to draw.
     */
    public boolean update(State state, ParallaxController parallax) {
        if (!initialized) rebuild();
        return true;
    }

    /**
     * Draws every sprite in list order.
     */
    public final void applyTint(ShaderBatch batch) {
        SceneSprite sprite;
        for (int i = 0; i < layers.size; i++) {
            sprite = layers.get(i);
            sprite.draw(batch);
        }
    }

    /**
     * The size is stored nowhere, so it is lost on the next rebuild(). Use setCustomSize to keep a
     * size.
     */
    public final void setSize(float width, float height) {
        for (int i = 0; i < layers.size; i++) {
            layers.get(i).setSize(width, height);
        }
    }

    /**
     * Устанавливает угол поворота слоя.
     *
     * @param angle угол поворота
     */
    public final void setRotation(float angle) {
        // Stored so that rebuild() can apply it to sprites loaded later.
        this.rotation = angle;
        for (int i = 0; i < layers.size; i++) {
            layers.get(i).setRotation(angle);
        }
    }

    /**
     * Устанавливает смещение слоя и отключает центрирование.
     *
     * @param x смещение по оси X
     * @param y смещение по оси Y
     */
    public final void setOffset(float x, float y) {
        // Clearing centered makes rebuild() and setCustomSize position sprites by the offset
        // instead of centering.
        this.centered = false;
        this.offsetX = x;
        this.offsetY = y;
        for (int i = 0; i < layers.size; i++) {
            layers.get(i).setPosition(this.offsetX, this.offsetY);
        }
    }

    public final void setOrigin(float x, float y) {
        for (int i = 0; i < layers.size; i++) {
            layers.get(i).setOrigin(x, y);
        }
    }

    /**
     * Применяет центрирование для слоя.
     */
    public final void resetOffset() {
        // offsetX/offsetY keep their values but take no effect until setOffset is called again.
        centered = true;
        for (SceneSprite sprite : layers) {
            sprite.setOriginCenter();
        }
    }

    /**
     * Проверяет, находится ли слой в центрированном состоянии.
     *
     * @return <code>true</code>, если слой находится в центре
     */
    public final boolean isCentered() {
        return centered;
    }

    /**
     * Возвращает угол поворота слоя.
     *
     * @return угол поворота слоя
     */
    public final float getRotation() {
        return rotation;
    }

    public final void setScale(float value) {
        scale = value;
        for (SceneSprite sprite : layers) {
            sprite.setScaleFactor(value);
        }
    }

    /**
     * Возвращает высоту спрайтов слоя с учетом кастомизации.
     *
     * @return высота спрайтов слоя
     */
    public final float getHeight() {
        // A non-positive custom height means no customization, so the base height applies.
        if (customHeight > 0f) {
            return customHeight;
        } else {
            return baseHeight;
        }
    }

    /**
     * Возвращает ширину спрайтов слоя с учетом кастомизации.
     *
     * @return ширина спрайтов слоя
     */
    public final float getWidth() {
        if (customWidth > 0f) {
            return customWidth;
        } else {
            return baseWidth;
        }
    }

    /**
     * Возвращает ширину спрайтов слоя по умолчанию.
     *
     * @return ширина спрайтов слоя
     */
    public final float getBaseWidth() {
        return baseWidth;
    }

    /**
     * Возвращает высоту спрайтов слоя по умолчанию.
     *
     * @return высота спрайта
     */
    public final float getBaseHeight() {
        return baseHeight;
    }

    /**
     * Позволяет установить индивидуальную ширину и высоту объекта в слое.
     * Если один из размеров не больше 0, используются размеры по умолчанию.
     *
     * @param width  новая ширина спрайта
     * @param height новая высота спрайта
     * @return этот слой
     */
    public final BaseLayer setCustomSize(float width, float height) {
        // Non-positive sizes fall back to the base size only once rebuild() has set it. Before
        // that they are stored as given, and rebuild() ignores them because it needs both above 0.
        if ((width <= 0f || height <= 0f) && baseWidth > 0f && baseHeight > 0f) {
            width = baseWidth;
            height = baseHeight;
        }
        this.customWidth = width;
        this.customHeight = height;
        for (SceneSprite sprite : layers) {
            sprite.setSize(this.customWidth, this.customHeight);
            // Position is re-applied after every resize, following the current centered/offset
            // mode.
            if (centered) {
                sprite.setOriginCenter();
            } else {
                sprite.setPosition(this.offsetX, this.offsetY);
            }
        }

        return this;
    }

    /**
     * Позволяет установить пропорциональное изменение размеров объекта в слое.
     *
     * @param factor фактор изменения размера по обеим осям
     * @return этот слой
     */
    public final BaseLayer setUniformScale(float factor) {
        this.uniformScale = factor;
        for (SceneSprite sprite : layers) {
            sprite.setScale(factor);
        }
        return this;
    }

    public final float getScaleX() {
        // A uniform factor other than 1 overrides the per-axis values. Setting it back to 1 makes
        // scaleX/scaleY visible again.
        if (uniformScale != 1f) {
            return uniformScale;
        } else {
            return scaleX;
        }
    }

    public final float getScaleY() {
        if (uniformScale != 1f) {
            return uniformScale;
        } else {
            return scaleY;
        }
    }

    /**
     * Both axes are sent, so the other axis keeps its stored value.
     */
    public final BaseLayer setScaleX(float factor) {
        this.scaleX = factor;
        for (SceneSprite sprite : layers) {
            sprite.setScale(this.scaleX, this.scaleY);
        }
        return this;
    }

    public final BaseLayer setScaleY(float factor) {
        this.scaleY = factor;
        for (SceneSprite sprite : layers) {
            sprite.setScale(this.scaleX, this.scaleY);
        }
        return this;
    }

    /**
     * Returns the live array that applyTint draws, so changes to it change what is drawn.
     */
    public final Array<SceneSprite> getLayers() {
        return layers;
    }

    public final String getAtlasPath() {
        return source.getPrimary();
    }

    public final String getAtlasKey() {
        return source.getSecondary();
    }
}
