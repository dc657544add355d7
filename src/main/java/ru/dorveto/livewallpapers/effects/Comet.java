/*
 * Draws a sprite near a configured pivot, pushes it away from the sun's screen centre, and fades
 * it with pan movement, fog, sun angle and cloudiness. parseParams derives the depth from
 * SunArc.startAngle. update computes alpha and hides the object at zero. draw positions the sprite
 * only while onScreen, using SunArc.centerX and centerY, which SunArc refreshes when it paints.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class Comet extends PositionedObject
{
	/**
	 * Schema entries 7 to 10 match the indices parseParams reads into the pivot and distance
	 * fields.
	 */
	public static SettingsSchema factory=new CometFactory(
			Comet.class,
			descriptor,
			"7, x точки вращения, numeric, 0"+
			";8, y точки вращения, numeric, 0"+
			";9, z точки вращения, slider, 1"+
			";10, Дистанция, slider, -1,0,2"+
			";"
	);

	private float pivotX;
	private float pivotY;
	private float pivotZ;
	private float distance;

    private float alpha=0;
    private float lastValue=0;
	
	public Comet(String[] params, ResourceLoader resources)
	{
		super(params, resources);
	}

	@Override
	public final void parseParams()
	{
		super.parseParams();
		pivotX=readFloat(7);
		pivotY=readFloat(8);
		pivotZ=readFloat(9);
		distance=readFloat(10);
		
		// Depth is pushed away from the sun's depth by distance, using whatever the last parsed
		// SunArc stored (0 before any). Example: pivotZ 1, startAngle 0.5, distance 2 gives posZ
		// 2.
		posZ=pivotZ+(pivotZ-SunArc.startAngle)*distance;
	}

	@Override
	public final void update(ParallaxController parallax,State state)
	{
		// while panning the object fades out, depending on how fast the pan is
		float diff=Math.abs(lastValue-parallax.getPanOffset());
        float alphaSpeed;
        float alphaTarget;
        if (AppSettings.smoothFade){
            // With smooth fade on, an unchanged pan offset targets 0, so the comet fades out once
            // panning stops. Pan steps above 3 use the slower speed 20.
            if (diff!=0){
                alphaTarget=WallpaperUtils.lerpWithRange(1,0,diff,3,0.3f);
                alphaSpeed=diff>3?20:200;
            } else {
                alphaTarget=0;
                alphaSpeed=200;
            }
        } else {
            alphaSpeed=10;
            alphaTarget=1;
        }
		alphaTarget
                =alphaTarget
                *WallpaperUtils.lerpWithRange(1,0, state.fog,0,0.1f)
                *WallpaperUtils.lerpWithRange(0,1,state.sunAngle, 3,7)
                *WallpaperUtils.lerpWithRange(1,0,state.cloudiness,0.07f,0.14f)
                ;
		alpha=WallpaperUtils.stepTowards(alpha,alphaTarget,alphaSpeed);
        // Stored after the comparison so the next frame measures only its own pan change.
        lastValue=parallax.getPanOffset();

		// Without alpha the base update is skipped entirely and draw sees onScreen false.
		if (alpha>0) {
			super.update(parallax,state);
			behavior.setScale(alpha);
		} else {
			onScreen=false;
		}
	}

	@Override
	public final void draw(ParallaxController parallax,State state)
	{
		if (onScreen)
		{
			float pivotScreenX=parallax.transformX(pivotX,pivotZ);
			float pivotScreenY=ParallaxController.flipY(pivotY,0);
			// The pivot is pushed along the line from the sun centre. Pivot x 400, sun x 300 and
			// distance 0.5 give 450.
			pivotScreenX+=(pivotScreenX-SunArc.centerX)*distance;
			pivotScreenY+=(pivotScreenY-SunArc.centerY)*distance;

			screenX=pivotScreenX-behavior.getWidth()/2;
			screenY=pivotScreenY-behavior.getHeight()/2;
			behavior.setOffset(screenX,screenY);
		}
	}

}
