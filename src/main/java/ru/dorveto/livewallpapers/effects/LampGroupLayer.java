/*
 * A lamp sprite whose on/off state belongs to a numbered group that is shared by every
 * LampGroupLayer, and whose brightness follows the sun angle. parseParams reads the group number,
 * a tap rectangle and optionally four sun angles, and registers the group as on in a static map.
 * update flips the group's entry when a fresh tap lands inside the rectangle, and runs the parent
 * update only while the group is on. applyScale eases brightness toward a sun-derived target and
 * passes it to behavior.setScale.
 */
package ru.dorveto.livewallpapers.effects;

import java.util.HashMap;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Группа лампочек, переключаемая касанием и зажигаемая по углу солнца
 */

public class LampGroupLayer extends PositionedObject {
    //регистрация фабрики объектов в головном классе
    public static SettingsSchema factory = new LampGroupFactory(LampGroupLayer.class,descriptor,
            "7, Номер группы лампочек (отключается вся группа), numeric" + ", 0"          +";" +
            "8, Начальное x зоны нажатия, numeric" + ", 0"          +";"+
            "9, Конечное x зоны нажатия, numeric" + ", 0"           +";" +
            "10, Начальное y зоны нажатия, numeric" + ", 0"         +";"+
            "11, Конечное y зоны нажатия, numeric"     + ", 0"      +";" +
            "12, Угол солнца начала зажигания утром, "    + "switchSlider" + ",,-10,10"+";" +
            "13, Угол солнца полного зажигания утром, "    + "switchSlider" + ",,-10,10"+";" +
            "14, Угол солнца начала зажигания вечером, "    + "switchSlider" + ",,-10,10"+";" +
            "15, Угол солнца полного зажигания вечером, "    + "switchSlider" + ",,-10,10"+";");
    //массив параметров
    public LampGroupLayer (String[] params, ResourceLoader loader){
        super(params,loader);
    }

    @Override
    public void parseParams() {
        super.parseParams();
        groupId = readInt(7);
        zoneMinX = readFloat(8);
        zoneMaxX=readFloat(9);
        zoneMinY = readFloat(10);
        zoneMaxY=readFloat(11);
        // The sun angles are used only when all four columns are non-empty; a single blank leaves
        // hasSunAngles false, so the brightness target in applyScale stays 1.
        if (!(params[12].equals("") || params[13].equals("") || params[14].equals("") || params[15].equals(""))) {
            morningStartAngle = readFloat(12);
            morningFullAngle = readFloat(13);
            eveningStartAngle = readFloat(14);
            eveningFullAngle = readFloat(15);
            hasSunAngles = true;
        } else {
            hasSunAngles = false;
        }
        brightness = 1f;//начальная яркость полная
        // An existing entry is kept, so re-parsing, or a second lamp of the same group, does not
        // turn back on a group that a tap switched off.
        if (!groupStates.containsKey(groupId))
            groupStates.put(groupId, true);//по умолчанию группа включена
    }
    /**
     * The tap test runs only when the controller reports a fresh target and the rectangle has
     * nonzero width and height; a zone left at 0,0,0,0 disables tapping.
     */
    @Override
    public final void update(ParallaxController controller, State state) {
        //обрабатываем касание в зоне нажатия
        if (controller.hasFreshTarget()&&controller.getTarget()!=null&&zoneMinX!=zoneMaxX&&zoneMinY!=zoneMaxY){
            com.badlogic.gdx.math.Vector3 touch=controller.getTarget();
            float x = controller.untransformX(touch.x,posZ);//учитываем движение сцены
            // The touch y is flipped against AppSettings.worldHeight before the zone test; x was
            // already mapped into this layer's depth plane.
            float y = AppSettings.worldHeight - touch.y;
            // Bounds are strict, so a tap exactly on an edge of the zone does not toggle the
            // group.
            if (x > zoneMinX && x < zoneMaxX && y > zoneMinY && y < zoneMaxY) {
                groupStates.put(groupId, !(Boolean) groupStates.get(groupId));//переключаем режим для группы
            }
        }
        if((Boolean) groupStates.get(groupId))
            super.update(controller,state);
    }

    /**
     * Without sun angles the target is 1. Otherwise the evening pair is used while the sun is not
     * rising and the morning pair while it is, mapping the start angle to 1 and the full angle to
     * 0. For example, an evening start of 5 and full of -5 gives 1 at 5° and 0 at -5°.
     */
    @Override
    public void applyScale(ParallaxController controller, State state) {
        super.applyScale(controller, state);
        float brightnessTarget = 1f;
        if (hasSunAngles) {
            if (!state.sunToUp)
                brightnessTarget = WallpaperUtils.lerpWithRange(1, 0, state.sunAngle, eveningStartAngle, eveningFullAngle);
            else
                brightnessTarget = WallpaperUtils.lerpWithRange(1, 0, state.sunAngle, morningStartAngle, morningFullAngle);
        }
        // A speed factor of exactly 0 makes stepTowards use rate 7 instead of 2.
        if((controller.getSpeedFactor()==0)){
            brightness = WallpaperUtils.stepTowards(brightness, brightnessTarget, 7f);
        }else{
            brightness = WallpaperUtils.stepTowards(brightness, brightnessTarget, 2f);
        }
        behavior.setScale(brightness);
    }
    private int groupId;
    private float zoneMinX,zoneMaxX,zoneMinY,zoneMaxY;
    protected float brightness;
    /**
     * The map is static and keyed by group number, so every instance reads and writes the same
     * entries; values come back as Object and are cast to Boolean.
     */
    private static HashMap groupStates = new HashMap();
    private float morningStartAngle;
    private float morningFullAngle;
    private float eveningStartAngle;
    private float eveningFullAngle;
    private boolean hasSunAngles;

}
