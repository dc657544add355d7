/*
 * Fades this layer while a named main layer overlaps a rectangular zone. On the first applyScale
 * after parsing, it looks up the main object through SceneManager.findObject and caches the
 * result, even a null one. Afterwards, while that object is rendered, it maps the object's x into
 * this layer's depth plane and computes a fade per axis from the object's extent against the zone.
 * It then sets the larger of the two values through behavior.setScale.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Слой с гашением на основании соседнего слоя
 */

public class ZoneFadeLayer extends PositionedObject {
    //регистрация фабрики объектов в головном классе
    public static SettingsSchema factory = new ZoneFadeFactory(ZoneFadeLayer.class,descriptor,
            "7, Имя главного объекта, string,"                    +";" +
            "8, x начала зоны исчезания, numeric" + ", 0"          +";"+
            "9, x конца зоны исчезания, numeric" + ", 0"           +";" +
            "10, y начала зоны исчезания, numeric" + ", 0"         +";"+
            "11, y конца зоны исчезания, numeric"     + ", 0"      +";" +
            "12,граница перехода (пиксели), numeric" + ", 20"       +";" );
    //массив параметров
    public ZoneFadeLayer(String[] params, ResourceLoader loader){
        super(params,loader);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        mainObjectName = params[7];
        zoneStartX = readFloat(8);
        zoneEndX = readFloat(9);
        zoneStartY = readFloat(10);
        zoneEndY = readFloat(11);
        transitionPixels = readFloat(12);
        // Clearing the flag makes the next applyScale repeat the lookup, picking up a changed main
        // object name.
        mainLinked = false;
    }
    private boolean mainLinked = false;



    @Override
    public final void applyScale(ParallaxController controller, State state) {
        // The lookup runs once per parse, so a main object that is not found stays null until the
        // next parseParams.
        if(!mainLinked) {//если ссылка на главный не установлена то устанавливаем ее.
            mainLayer = (PositionedObject) SceneManager.findObject(mainObjectName,PositionedObject.class);
            mainLinked = true;
        }
        // Without a rendered main object, setScale is not called and the last alpha stays in
        // effect.
        if(mainLayer!=null&&mainLayer.rendered) {
            float mainX = mainLayer.posX;
            float mainY = mainLayer.posY;
            float mainZ = mainLayer.posZ;
            float mainWidth = mainLayer.getBehavior().getWidth();
            float mainHeight = mainLayer.getBehavior().getHeight();
            //переводим x главного объекта в координаты плоскости этого слоя
            mainX = controller.untransformX(controller.transformX(mainX,mainZ),posZ);
            float alphaX = computeFade(zoneStartX,zoneEndX,transitionPixels,mainX,mainX+mainWidth);
            float alphaY = computeFade(zoneStartY,zoneEndY,transitionPixels,mainY,mainY+mainHeight);
            // Taking the larger value dims the layer only when both axes fade it: an alphaX of 0.2
            // with an alphaY of 1 gives 1.
            float alpha = Math.max(alphaX,alphaY);
            //применяем рассчитанные параметры
            behavior.setScale(alpha);
        }
    }
    //определение уменьшенной альфы
    private static float computeFade(float zoneStart,float zoneEnd,float transitionPixels,float i1,float i2){
        // [i1,i2] is the main object's extent on one axis. The left ramp maps i2 over
        // zoneStart..zoneStart+transitionPixels to 1..0. The right ramp maps i1 over
        // zoneEnd-transitionPixels..zoneEnd to 0..1. Each ramp applies only when the extent
        // reaches its half of the zone, and the smaller result wins.
        float fade;
        float center=(zoneStart+zoneEnd)/2;
        //если обе координаты справа от середины или слева от начала, не гасим
        if(i1>center||i2<zoneStart){
            fade=1;
        }else{
            // Example: in a zone from 0 to 200 with a 20 px transition, an object spanning 0..10
            // has i2 at 10, halfway along the ramp, so the fade is 0.5.
            fade=WallpaperUtils.lerpWithRange(1,0,i2,zoneStart,zoneStart+transitionPixels);
        }
        //если обе координаты слева от середины или справа от конца, не гасим
        if(i2<center||i1>zoneEnd){
            fade=Math.min(fade,1);
        }else{
            // Example: with the same zone, an object spanning 185..300 skips the left ramp because
            // i1 is past the center of 100, and gets 0.25 from i1 at 185 on the 180..200 ramp.
            fade=Math.min(fade,WallpaperUtils.lerpWithRange(0,1,i1,zoneEnd-transitionPixels,zoneEnd));
        }
        return fade;
    }
    private PositionedObject mainLayer;
    private String mainObjectName;
    private float zoneStartX;
    private float zoneEndX;
    private float zoneStartY;
    private float zoneEndY;
    private float transitionPixels;
}
