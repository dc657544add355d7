/*
 * Shows a glow whose opacity and size follow the sun angle and which stays horizontally centred
 * under the sun. parseParams reads four fade angles and four size factors. applyScale turns them
 * into alpha, width and height and sets posX from SunArc.centerX, so it uses the sun centre from
 * SunArc's latest paint.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class HorizonGlow extends PositionedObject
{
	public static SettingsSchema factory=new HorizonGlowFactory(
			HorizonGlow.class,
			descriptor,
			"4, y, numeric, 0"+
			";5, z, slider, 1"+
			";7, Угол полного исчезновения сверху, slider, 10,-10,20"+
			";8, Угол полного появления сверху, slider, 10,-10,20"+
			";9, Угол полного появления снизу, slider, 10,-10,20"+
			";10, Угол полного исчезновения снизу, slider, 10,-10,20"+
			";11, Масштаб ширины на горизонте, slider, 1, 0.1,2"+
			";12, Масштаб ширины на верхней видимой границе, slider, 1, 0.1,2"+
			";13, Масштаб высоты на горизонте, slider, 1, 0.1,2"+
			";14, Масштаб высоты на верхней видимой границе, slider, 1, 0.1,2"+
			";20, Шейдер, string,"
	);

	private float showAngleTop;
	private float showAngleBottom;

	private float hideAngleTop;
	private float hideAngleBottom;

	private float widthScale;
	private float widthScaleTop;
	private float heightScale;
	private float heightScaleTop;
	
	public HorizonGlow(String[] params, ResourceLoader resources)
	{
		super(params, resources);
	}
	
	@Override
	public final void parseParams()
	{
		super.parseParams();
		hideAngleTop=readFloat(7);
		showAngleTop=readFloat(8);
		showAngleBottom=readFloat(9);
		hideAngleBottom=readFloat(10);
		widthScale=readFloat(11);
		widthScaleTop=readFloat(12);
		heightScale=readFloat(13);
		heightScaleTop=readFloat(14);
	}
	
	@Override
	public final void applyScale(ParallaxController parallax,State state)
	{
		// Product of two lerpWithRange factors over the sun angle. One blends 0 to 1 between
		// hideAngleTop and showAngleTop; the other blends 1 to 0 between showAngleBottom and
		// hideAngleBottom.
		float alpha=WallpaperUtils.lerpWithRange(0,1,state.sunAngle, hideAngleTop,showAngleTop)
						*WallpaperUtils.lerpWithRange(1,0,state.sunAngle, showAngleBottom,hideAngleBottom);
		// A non-positive alpha hides the glow and leaves its size and posX as they were on the
		// last visible frame.
		if (alpha<=0) {
			onScreen = false;
		} else {
			behavior.setScale(alpha);
			
			// Size factors blend from the horizon values at sun angle 0 to the top values at
			// hideAngleTop. They are applied to the base size rather than the current size, so
			// repeated calls do not compound.
			float sizeScale=WallpaperUtils.lerpWithRange(widthScale,widthScaleTop,state.sunAngle, 0,hideAngleTop);
			float newWidth=behavior.getBaseWidth()*sizeScale;
			sizeScale=WallpaperUtils.lerpWithRange(heightScale,heightScaleTop,state.sunAngle, 0,hideAngleTop);
			float newHeight=behavior.getBaseHeight()*sizeScale;
			
			behavior.setSize(newWidth,newHeight);
			// keep the glow centred under the sun
			posX=parallax.untransformX(SunArc.centerX-newWidth/2,posZ);
		}
	}

	
}
