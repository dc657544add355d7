package ru.dorveto.livewallpapers.effects;

/**
 * Типы стрелок часов
 */
enum ClockHandType {
	/**
	 * Order matters: clock_hand_type indexes values(), where 0 is seconds, 1 minutes and 2 hours.
	 */
	SECOND,
	MINUTE,
	HOUR
}
