/*
 * Static lookup table that maps each scene setting name to a class and to the SettingsSchema used
 * to configure and create it. The static initializer builds the table once at class load, in a
 * fixed order, and records the names in the same order. findByName and findByType scan that list
 * linearly and return the schema of the first match, or null when nothing matches.
 */
package ru.dorveto.livewallpapers.scene.settings;

import java.util.ArrayList;

import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.effects.AnimatedEffectElement;
import ru.dorveto.livewallpapers.effects.Bush;
import ru.dorveto.livewallpapers.effects.ClockHandElement;
import ru.dorveto.livewallpapers.effects.CloudElement;
import ru.dorveto.livewallpapers.effects.CloudLayer;
import ru.dorveto.livewallpapers.effects.Comet;
import ru.dorveto.livewallpapers.effects.FogLayer;
import ru.dorveto.livewallpapers.effects.HorizonGlow;
import ru.dorveto.livewallpapers.effects.IntervalAnimationLayer;
import ru.dorveto.livewallpapers.effects.LampGroupLayer;
import ru.dorveto.livewallpapers.effects.LeafOffset;
import ru.dorveto.livewallpapers.effects.LightRays;
import ru.dorveto.livewallpapers.effects.LightningFlash;
import ru.dorveto.livewallpapers.effects.LinkedImageElement;
import ru.dorveto.livewallpapers.effects.MoonPhaseLayer;
import ru.dorveto.livewallpapers.effects.NightOnlyLayer;
import ru.dorveto.livewallpapers.effects.PendulumElement;
import ru.dorveto.livewallpapers.effects.RightZOffset;
import ru.dorveto.livewallpapers.effects.Santa;
import ru.dorveto.livewallpapers.effects.Skeleton;
import ru.dorveto.livewallpapers.effects.SkeletonSway;
import ru.dorveto.livewallpapers.effects.SunArc;
import ru.dorveto.livewallpapers.effects.SunLayer;
import ru.dorveto.livewallpapers.effects.SwayBranch;
import ru.dorveto.livewallpapers.effects.TopLayer;
import ru.dorveto.livewallpapers.effects.Thunder;
import ru.dorveto.livewallpapers.effects.ThunderLayer;
import ru.dorveto.livewallpapers.effects.Windmill;
import ru.dorveto.livewallpapers.effects.ZoneFadeLayer;
import ru.dorveto.livewallpapers.effects.particles.BirdFlock;
import ru.dorveto.livewallpapers.effects.particles.DropletEffect;
import ru.dorveto.livewallpapers.effects.particles.LightScene;
import ru.dorveto.livewallpapers.effects.particles.ParticleField;
import ru.dorveto.livewallpapers.effects.particles.PrecipitationEffect;
import ru.dorveto.livewallpapers.effects.particles.RainEffect;
import ru.dorveto.livewallpapers.effects.particles.RainScene;
import ru.dorveto.livewallpapers.effects.particles.SnowEffect;
import ru.dorveto.livewallpapers.effects.particles.SnowField;
import ru.dorveto.livewallpapers.effects.particles.StarField;
import ru.dorveto.livewallpapers.effects.particles.StreakField;
import ru.dorveto.livewallpapers.effects.particles.WaveEffect;

public final class ObjectRegistry {

	/**
	 * Matching uses String.equals, so it is exact and case-sensitive; a null name matches nothing
	 * and returns null.
	 */
	public static SettingsSchema findByName(String name) {
		for (ObjectRegistry r : registry)
			if (r.name.equals(name))
				return r.schema;
		return null;
	}

	/**
	 * Compares with Class.equals, so only the exact registered class matches: a subclass, or
	 * GroupObject, which is not listed, returns null.
	 */
	public static SettingsSchema findByType(Class type) {
		for (ObjectRegistry r : registry)
			if (r.type.equals(type))
				return r.schema;
		return null;
	}

	/**
	 * Copies the names into an array of the same length in list order, so index i of the result is
	 * entry i of the registry.
	 */
	private static String[] collectNames(ArrayList<ObjectRegistry> registry) {
		String[] result = new String[registry.size()];
		for (int i = 0; i < registry.size(); i++)
			result[i] = registry.get(i).name;
		return result;
	}

	/**
	 * Assigned only in the static initializer and not changed afterwards in this class.
	 */
	private static ArrayList<ObjectRegistry> registry;

	static {
		// names has no initializer of its own, so it is still null when this block runs and the
		// table is always built here.
		if (ObjectRegistry.names == null) {

			ArrayList<ObjectRegistry> descriptors = new ArrayList<ObjectRegistry>();
			// Each entry pairs a lookup name with a class and that class's static schema field;
			// reading the field initializes the class first, so loading this registry loads every
			// listed effect class.
			descriptors.add(new ObjectRegistry("ImageObject", PositionedObject.class, PositionedObject.descriptor));
			descriptors.add(new ObjectRegistry("Cloud", CloudElement.class, CloudElement.CLOUD_TYPE));
			// Lookup names and class names differ freely, so a name must be resolved through this
			// table rather than derived from the class name.
			descriptors.add(new ObjectRegistry("Sky", LightningFlash.class, LightningFlash.factory));
			descriptors.add(new ObjectRegistry("Ground", TopLayer.class, TopLayer.FACTORY));
			descriptors.add(new ObjectRegistry("Wall", LeafOffset.class, LeafOffset.SETTINGS));
			descriptors.add(new ObjectRegistry("Haze", FogLayer.class, FogLayer.FACTORY));
			descriptors.add(new ObjectRegistry("Sun", SunArc.class, SunArc.factory));
			descriptors.add(new ObjectRegistry("Moon", MoonPhaseLayer.class, MoonPhaseLayer.factory));
			descriptors.add(new ObjectRegistry("Tree", SwayBranch.class, SwayBranch.SETTINGS));
			descriptors.add(new ObjectRegistry("SkeletonTree", Skeleton.class, Skeleton.factory));
			descriptors.add(new ObjectRegistry("PalmSkeleton", SkeletonSway.class, SkeletonSway.swayFactory));
			descriptors.add(new ObjectRegistry("Blade", Windmill.class, Windmill.SETTINGS));
			// Names are matched character for character, so callers must use the spellings written
			// here.
			descriptors.add(new ObjectRegistry("Baloon", Bush.class, Bush.SETTINGS));
			descriptors.add(new ObjectRegistry("Boat", PendulumElement.class, PendulumElement.PENDULUM_TYPE));

			// All 42 entries use distinct names and distinct classes, so each lookup has at most
			// one possible match.
			descriptors.add(new ObjectRegistry("Light", LampGroupLayer.class, LampGroupLayer.factory));
			descriptors.add(new ObjectRegistry("DependetLight", LinkedImageElement.class, LinkedImageElement.ATTACHED_TYPE));
			descriptors.add(new ObjectRegistry("FallingStar", CloudLayer.class, CloudLayer.FACTORY));
			descriptors.add(new ObjectRegistry("HiddenObject", ZoneFadeLayer.class, ZoneFadeLayer.factory));
			descriptors.add(new ObjectRegistry("Animation", IntervalAnimationLayer.class, IntervalAnimationLayer.factory));
			descriptors.add(new ObjectRegistry("Lightning", ThunderLayer.class, ThunderLayer.factory));
			descriptors.add(new ObjectRegistry("Rainbow", Thunder.class, Thunder.factory));
			descriptors.add(new ObjectRegistry("MoonShine", SunLayer.class, SunLayer.factory));
			descriptors.add(new ObjectRegistry("SunGlare", Comet.class, Comet.factory));
			descriptors.add(new ObjectRegistry("SunReflection", HorizonGlow.class, HorizonGlow.factory));
			descriptors.add(new ObjectRegistry("MovingObject", LightRays.class, LightRays.FACTORY));
			descriptors.add(new ObjectRegistry("Skydiver", NightOnlyLayer.class, NightOnlyLayer.factory));
			descriptors.add(new ObjectRegistry("Santa", Santa.class, Santa.factory));
			descriptors.add(new ObjectRegistry("Stars", StarField.class, StarField.factory));
			descriptors.add(new ObjectRegistry("Rain", RainEffect.class, RainEffect.descriptor));
			descriptors.add(new ObjectRegistry("Raindrop", DropletEffect.class, DropletEffect.descriptor));
			descriptors.add(new ObjectRegistry("Snow", SnowEffect.class, SnowEffect.descriptor));
			descriptors.add(new ObjectRegistry("Leaves", SnowField.class, SnowField.descriptor));
			descriptors.add(new ObjectRegistry("Waves", StreakField.class, StreakField.factory));
			descriptors.add(new ObjectRegistry("CustomWaves", RainScene.class, RainScene.settings));
			descriptors.add(new ObjectRegistry("Fluff", PrecipitationEffect.class, PrecipitationEffect.DESCRIPTOR));
			descriptors.add(new ObjectRegistry("Foam", WaveEffect.class, WaveEffect.DESCRIPTOR));
			descriptors.add(new ObjectRegistry("Fireflies", LightScene.class, LightScene.settings));
			descriptors.add(new ObjectRegistry("Birds", BirdFlock.class, BirdFlock.FACTORY));
			descriptors.add(new ObjectRegistry("Garland", ParticleField.class, ParticleField.descriptor));
			descriptors.add(new ObjectRegistry("ExtendedLight", AnimatedEffectElement.class, AnimatedEffectElement.ANIMATION_TYPE));
			descriptors.add(new ObjectRegistry("ClockHand", ClockHandElement.class, ClockHandElement.CLOCK_HAND_TYPE));
			descriptors.add(new ObjectRegistry("WallLight", RightZOffset.class, RightZOffset.SETTINGS));

			// registry is set before collectNames runs, so names is built from the finished list.
			registry = descriptors;
			names = collectNames(registry);
		}
		String[] registeredNames = ObjectRegistry.names;
	}

	/**
	 * Private: every instance is one of the entries created by the static initializer above.
	 */
	private ObjectRegistry(String name, Class type, SettingsSchema schema) {
		this.name = name;
		this.type = type;
		this.schema = schema;
	}

	/**
	 * The same schema object that the owning class exposes as a static field, returned by both
	 * lookups.
	 */
	private SettingsSchema schema;
	private String name;
	private Class type;

	/**
	 * Registered names in table order, filled once by the static initializer.
	 */
	private static String[] names;
}
