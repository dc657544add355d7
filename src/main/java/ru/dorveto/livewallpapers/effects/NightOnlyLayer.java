/*
 * LightRays variant with no extra settings that hides itself under certain progress, sun and
 * weather conditions and otherwise updates as LightRays does.
 */
package ru.dorveto.livewallpapers.effects;

import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.entities.State;

public class NightOnlyLayer extends LightRays
{

	public static SettingsSchema factory=new NightOnlyLayerFactory(
			NightOnlyLayer.class,
			LightRays.FACTORY,
			""
			
	);

    public NightOnlyLayer(String[] params, ResourceLoader resources) {
        super(params, resources);
    }
	@Override
	public final void update(ParallaxController parallax,State state)
	{
		// Hidden when the mover's progress is negative and the sun is below 2, clouds exceed 0.6,
		// thunder is on or precipitation is set.
		if (mover.getProgress()<0 && (state.sunAngle<2 || state.cloudiness>0.6f || state.thunder || state.precipitationType!=0)) {
			onScreen = false;
			return;
		}
		super.update(parallax, state);
	}
	
}
