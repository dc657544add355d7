/*
 * Moves, scales and spins the sun sprite along a configured arc from the day state. It publishes
 * startAngle (its z) in parseParams and centerX and centerY in paint, which Comet and HorizonGlow
 * read. Because these are static, the last SunArc parsed or painted wins. applyScale caps the
 * angle, derives posX and posY, then scale, centring and rotation, in that order.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class SunArc extends PositionedObject
{
	public static SettingsSchema factory=new SunArcFactory(
			SunArc.class,
			descriptor,
			"3, x рассвета, numeric, 500"+
			";4, y горизонта, numeric, 300" +
			";5, z, slider, 1"+
			";7, x заката, numeric, 900"+
			";8, y высшей точки, numeric, 150"+
			";9, Масштаб рассвет, slider, 1, 0.5, 2"+
			";10, Масштаб высшей точки, slider, 1, 0.5, 2"+
			";11, Масштаб закат, slider, 1, 0.5, 2"+
            ";12, Множитель масштаба при облачности, slider, 1, 0.5, 2"+
			";13, Скорость вращения, slider, 5, 1, 10"+
			";20, Шейдер, string,"
	);

	private int dawnX;
	private float dawnScale;
	private int horizonY;
	private int zenithY;
	private float zenithScale;
	private int duskX;
	private float duskScale;
    private float cloudScaleFactor;
	private float rotationSpeed;
	private float sunAngleDeg;
	private float rotation;
	private float sunScale;

	/**
	 * Sun screen centre as of the latest paint; readers running earlier in a frame see the
	 * previous frame's value.
	 */
	public static float centerX=0;
	public static float centerY=0;
	public static float startAngle=0;

    private static float easeExponent=2;

	public SunArc(String[] params, ResourceLoader resources)
	{
		super(params, resources);
	}

	@Override
	public final void parseParams()
	{
		super.parseParams();
		dawnX=readInt(3);
		horizonY=readInt(4);
		duskX=readInt(7);
		zenithY=readInt(8);
		dawnScale=readFloat(9);
		zenithScale=readFloat(10);
		duskScale=readFloat(11);
        cloudScaleFactor=readFloat(12);
		rotationSpeed=readFloat(13);

		startAngle=posZ;
		rotation=0;
	}

    @Override
    public final void update(ParallaxController parallax,State state) {
        super.update(parallax, state);
    }

    @Override
	public final void applyScale(ParallaxController parallax,State state)
	{
		// a day peak above the configured maximum is squeezed into it
		boolean sunWasCapped;
		if (state.sunMaxAngle>AppSettings.maxSunAngle){
			// Maps the day's peak onto maxSunAngle. For example, max 60, peak 75 and current 50
			// give 40.
			sunAngleDeg=state.sunAngle*AppSettings.maxSunAngle/state.sunMaxAngle;
			sunWasCapped=true;
		} else {
			sunAngleDeg=state.sunAngle;
			sunWasCapped=false;
		}
		
		if (state.dayNightPercent>=0) {
			// Daytime x follows an eased curve from dawnX at percent 0, through the midpoint at
			// 0.5, to duskX at 1. Dawn 500 and dusk 900 give a midpoint of 700.
			if (state.dayNightPercent<=0.5f)
				posX=WallpaperUtils.interpolateCurve(
                        (duskX+dawnX)/2,
                        dawnX,
						state.dayNightPercent,
						0.5f,0,
                        easeExponent
                );
			else 
				posX=WallpaperUtils.interpolateCurve(
                        (duskX+dawnX)/2,
                        duskX, 
						state.dayNightPercent,
						0.5f,1,
                        easeExponent
                );
		} else {
			// At negative percent the sun parks at duskX down to -0.5, then at dawnX.
			if (state.dayNightPercent>=-0.5f)
				posX=duskX;
			else
				posX=dawnX;
		}

        if (sunAngleDeg>=0) {
			posY=WallpaperUtils.interpolateCurve(
					zenithY,
                    horizonY,
					sunAngleDeg,
					AppSettings.maxSunAngle,0,
                    easeExponent
			);
		} else {
			// Below the horizon the arc keeps its slope. horizonY 300, zenithY 150 and maxSunAngle
			// 60 give 525 at -90 degrees.
			posY=WallpaperUtils.interpolateCurve(
					horizonY+((horizonY-zenithY)*90/AppSettings.maxSunAngle),
                    horizonY,
					sunAngleDeg,
					-90,0,
                    easeExponent
			);
		}
		
		float maxAngle=sunWasCapped?AppSettings.maxSunAngle:state.sunMaxAngle;
		float sunZenithScale1;
		float sunZenithScale2;
		// A capped day uses zenithScale as the peak. Otherwise the peak is the average of two
		// blends over the day's maximum angle, which pulls it toward dawnScale and duskScale on
		// low days.
		if(sunWasCapped){
			sunZenithScale1=zenithScale;
			sunZenithScale2=zenithScale;
		} else {
			sunZenithScale1=WallpaperUtils.lerpWithRange(dawnScale,zenithScale,maxAngle,0,AppSettings.maxSunAngle);
			sunZenithScale2=WallpaperUtils.lerpWithRange(zenithScale,duskScale,maxAngle,AppSettings.maxSunAngle,0);
		}
		float sunZenithScale=(sunZenithScale1+sunZenithScale2)/2;
		
		if (state.sunToUp)
			sunScale=WallpaperUtils.lerpWithRange(dawnScale,sunZenithScale,sunAngleDeg,0,maxAngle);
		else
			sunScale=WallpaperUtils.lerpWithRange(sunZenithScale,duskScale,sunAngleDeg,maxAngle,0);
		// Cloudiness blends an extra factor from 1 to cloudScaleFactor.
		sunScale *= WallpaperUtils.lerp(1,cloudScaleFactor,state.cloudiness);
		behavior.setScale(sunScale);

		// Subtracting half the scaled size turns the arc point into the sprite's centre.
		posY-=behavior.getHeight()/2;
		posX-=behavior.getWidth()/2;

		rotation+=rotationSpeed*parallax.getDurationSec();
		// Wrapping keeps the accumulated angle bounded; at the default speed 5 it grows by 5 per
		// second of frame duration.
		rotation=rotation%360;
		behavior.setRotation(rotation);
	}

	@Override
	public final void paint(ShaderBatch batch)
	{
		centerX=screenX+behavior.getWidth()/2;
		centerY=screenY+behavior.getHeight()/2;
		super.paint(batch);
	}

	
	
}
