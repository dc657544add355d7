/*
 * A glow sprite sized and faded by the moon phase and kept centered on the moon. On each
 * applyScale it runs the parent scaling, finds the first MoonPhaseLayer in the scene if it has
 * none yet, and, when the state asks for preparing, derives alpha and a uniform scale from phase
 * fullness and cloudiness. It then moves its anchor so that its center matches the moon's center.
 * Finally, it offsets posX and posY from that anchor for the current scale. getCenterX and
 * getCenterY measure from the anchor, which is what the moon alignment compares against.
 */
package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.math.MathUtils;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Расчитывает эффект от солнца
 */

public class SunLayer extends PositionedObject {
    //регистрация фабрики объектов в головном классе
    public static SettingsSchema factory = new SunLayerFactory(SunLayer.class,descriptor,
            "3, x"                  + ", numeric" + ", 0"   + ";" +
            "4, y"                  + ", numeric" + ", 0"   + ";" +
            "5, z"                  + ", slider"         + ", 1"   + ";" +
            "7, Масштаб ясно пустая"  + ", slider"+ ", 1,0,2"+ ";" +
            "8, Масштаб ясно полная"  + ", slider"+ ", 1,0,2"+ ";" +
            "9, Масштаб пасмурно пустая"  + ", slider"+ ", 1,0,2"+ ";" +
            "10, Масштаб пасмурно полная"  + ", slider"+ ", 1,0,2"+ ";" +
            "11, Alpha множитель пустая"  + ", slider"+ ", 0,0,1"+ ";" +
            "12, Alpha множитель полная"  + ", slider"+ ", 1,0,1"+ ";" +
            "20, Шейдер" + ", string,");

    //массив параметров
    public SunLayer(String[] params, ResourceLoader loader){
        super(params,loader);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        // Clearing the flag makes the next preparing pass read the base size again.
        baseSizeRead=false;
        // The anchor starts at the configured position; later passes shift it onto the moon.
        baseX = posX;
        baseY = posY;
        clearEmptyScale=readFloat(7);
        clearFullScale = readFloat(8);
        cloudyEmptyScale = readFloat(9);
        cloudyFullScale=readFloat(10);
        emptyAlpha=readFloat(11);
        fullAlpha = readFloat(12);
    }

    @Override
    public final void applyScale(ParallaxController controller,State parameters) {
        super.applyScale(controller,parameters);//масштаб в соответствии с родительской логикой

        // While no MoonPhaseLayer exists, the field stays null and the scene list is scanned again
        // on every call.
        if(moonLayer == null){
            moonLayer = getMoonLayer();//Находим слой Луны
        }

        // Alpha and scale are recomputed only on preparing passes; between them the behavior keeps
        // the last values set.
        if(parameters.needPreparing){
            if(!baseSizeRead){//первая инициализация
                initialWidth = behavior.getBaseWidth();
                initialHeight = behavior.getBaseHeight();
                baseSizeRead = true;
            }
            // The phase is folded into a triangle and put through a cosine. Phases 0 and 1 give 0
            // and then cos 1, which maps to fullness 0. Phase 0.5 gives 1 and then cos -1, which
            // maps to fullness 1. Phase 0.25 gives 0.5 and then cos 0, which maps to fullness 0.5.
            float osnova = parameters.moonPhase*2;
            if(osnova>1) osnova = (2-osnova);
            osnova = MathUtils.cos(osnova*3.1415927f);
            //косинус фазы: 1 для пустого диска, -1 для полного
            osnova =  WallpaperUtils.lerpWithRange(0,1,osnova,1,-1);//делаем чтоб пустой диск был 0, а полный диск 1
            // With the default alphas of 0 for empty and 1 for full, a phase of 0.25 gives an
            // alpha of 0.5.
            currentAlpha = WallpaperUtils.lerp(emptyAlpha,fullAlpha,osnova);//рассчитываем текущую прозрачность
            //рассчитываем текущий масштаб
            currentScale = WallpaperUtils.lerpBlend(
                    clearEmptyScale,
                    clearFullScale,
                    cloudyEmptyScale,
                    cloudyFullScale,
                    parameters.cloudiness,osnova);
            //применяем рассчитанные параметры
            behavior.setScale(currentAlpha);
            // setScale just above receives the alpha value, while setUniformScale carries the size
            // factor blended from the four clear and cloudy scales.
            behavior.setUniformScale(currentScale);
        }

        if(moonLayer!=null) {
            //перепривязываем исходную точку к Луне по разнице центров
            baseX += moonLayer.getCenterX() - getCenterX();
            // Adding the gap between centers makes this center equal the moon's at the current
            // size. For example, a moon center x of 500 and an own center of 480 moves baseX by
            // 20. Later passes only follow the moon's movement or size changes.
            baseY += moonLayer.getCenterY() - getCenterY();
        }
        //позиция с поправкой на масштаб
        posX = baseX + behavior.getWidth() * (behavior.getScaleX() - 1) / 2;
        // posX and posY sit half the extra size past the anchor: width 100 at scale 1.5 adds 25.
        posY = baseY + behavior.getHeight() * (behavior.getScaleY() - 1) / 2;
    }

    /**
     * Returns the first MoonPhaseLayer in SceneManager.objects, or null when the list is null or
     * holds none.
     */
    private MoonPhaseLayer getMoonLayer(){
        MoonPhaseLayer moonLayer = null;
        if(SceneManager.objects!=null) {
            for (int obj_num = 0; obj_num < SceneManager.objects.size; obj_num++) {
                if (MoonPhaseLayer.class.isInstance(SceneManager.objects.get(obj_num))) {
                    moonLayer = (MoonPhaseLayer) SceneManager.objects.get(obj_num);
                    break;
                }
            }
        }
        return moonLayer;
    }

    /**
     * Centers are measured from baseX and baseY, not posX and posY, so the scale offset applied to
     * the position is not counted twice.
     */
    @Override
    public final float getCenterX(){
        return baseX + getBehavior().getWidth() * getBehavior().getScaleX() / 2;//учитываем масштаб
    }
    @Override
    public final float getCenterY(){
        return baseY + getBehavior().getHeight() * getBehavior().getScaleY() / 2;//учитываем масштаб
    }
    private float baseX;
    private float baseY;
    private float clearEmptyScale;
    private float clearFullScale;
    private float cloudyEmptyScale;
    private float cloudyFullScale;
    private boolean baseSizeRead;
    private float emptyAlpha;
    private float fullAlpha;
    private float currentAlpha;
    private float   initialWidth;
    private float   initialHeight;
    private float currentScale;
    private MoonPhaseLayer moonLayer;
}
