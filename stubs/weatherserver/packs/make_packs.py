#!/usr/bin/env python3
"""Writes the wallpaper packs: the built-in one into src/main/assets/<pack>/ (with the app's
logo.png, sounds/ and metar.txt) and the downloadable ones as <pack>.zip beside this script, for
the pack server stand-in (weatherserver.WeatherServer serves /files/<pack>.zip).

A pack folder holds scene.txt and its images. scene.txt is the text ResourceLoader reads,
xor-ed byte by byte with the pack name as the repeating key (WallpaperUtils.xorBytes, the file
format while AppSettings.useEncryptedAssets is on).
Art is placeholders: one solid shape per image, mostly white so that the scene's colours per tile
tint it. Sounds are short tones encoded by oggenc (vorbis-tools). Run from anywhere:
    python3 stubs/weatherserver/packs/make_packs.py
"""
import io, math, os, struct, subprocess, tempfile, wave, zipfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', '..', '..', 'src', 'main', 'assets')
PREFIX = 'ru.dorveto.livewallpapers.'
BUILT_IN = 'paris'
DOWNLOADS = ['london', 'newyork']

# --- art -------------------------------------------------------------------------------------

def png(w, h, inside, rgba=(255, 255, 255, 255)):
    """A w x h RGBA PNG: rgba where inside(x, y) (0..1 coordinates), transparent elsewhere."""
    rows = b''
    for y in range(h):
        row = b'\0'
        for x in range(w):
            row += bytes(rgba) if inside((x + 0.5) / w, (y + 0.5) / h) else b'\0\0\0\0'
        rows += row
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))

full = lambda x, y: True
disc = lambda x, y: (x - .5) ** 2 + (y - .5) ** 2 <= .25
half_disc = lambda x, y: disc(x, y) and x >= .5
ellipse = lambda x, y: (x - .5) ** 2 / .25 + (y - .5) ** 2 / .25 <= 1
triangle = lambda x, y: abs(x - .5) <= y / 2
bolt = lambda x, y: abs(x - (.3 + .4 * (y * 3 % 1 if int(y * 3) % 2 == 0 else 1 - y * 3 % 1))) < .12

LANDMARK = {  # the pack's own silhouette
    'paris': (48, 160, triangle, (60, 60, 70, 255)),
    'london': (40, 160, lambda x, y: y > .1 or abs(x - .5) < .2, (90, 70, 50, 255)),
    'newyork': (96, 128, lambda x, y: y > abs(x - .5) * 1.2, (70, 80, 100, 255)),
}

def images(pack):
    w, h, shape, colour = LANDMARK[pack]
    return {
        'sky.png': png(4, 4, full),
        'overcast.png': png(4, 4, full),
        'sun.png': png(48, 48, disc, (255, 220, 80, 255)),
        'moon1.png': png(40, 40, disc, (235, 235, 210, 255)),
        'moon2.png': png(40, 40, half_disc, (235, 235, 210, 255)),
        'cloud.png': png(96, 40, ellipse),
        'ground_green.png': png(4, 4, full, (70, 140, 60, 255)),
        'ground_snow.png': png(4, 4, full, (235, 240, 250, 255)),
        'landmark.png': png(w, h, shape, colour),
        'fog.png': png(4, 4, full),
        'rain.png': png(2, 24, full),
        'snow.png': png(8, 8, disc),
        'star.png': png(4, 4, disc),
        'bolt.png': png(32, 96, bolt, (255, 255, 200, 255)),
    }

# --- scene -----------------------------------------------------------------------------------

TIMES, CLOUDS, SEASONS = 4, 3, 4    # AppSettings.tileColumns, tileRows, tileLayers
MORNING, DAY, EVENING, NIGHT = range(TIMES)   # the order of the timing lines below
SUMMER, AUTUMN, WINTER, SPRING = range(SEASONS)

def tiles(colour):
    """One 'r,g,b,a' (0..255) per tile, in the loader's order: tile = season*12 + cloud*4 + time."""
    out = []
    for season in range(SEASONS):
        for cloud in range(CLOUDS):
            for time in range(TIMES):
                out.append(','.join(str(int(v)) for v in colour(time, cloud, season)))
    return out

def dim(rgb, k):
    return tuple(v * k for v in rgb)

SKY = {MORNING: (240, 170, 120), DAY: (110, 170, 235), EVENING: (230, 120, 90), NIGHT: (15, 20, 45)}
LIGHT = {MORNING: .85, DAY: 1, EVENING: .75, NIGHT: .3}

STYLES = {
    'sky': lambda t, c, s: dim(SKY[t], 1 - .2 * c) + (255,),
    'overcast': lambda t, c, s: dim((150, 155, 165), LIGHT[t]) + (255,),
    'moon': lambda t, c, s: (255, 255, 255, 255 if t == NIGHT and c < 2 else 0),
    'stars': lambda t, c, s: (255, 255, 255, 255 if t == NIGHT and c == 0 else 0),
    'cloud': lambda t, c, s: dim((255, 255, 255), LIGHT[t]) + (230,),
    'ground': lambda t, c, s: dim((255, 255, 255), LIGHT[t] * (1 - .15 * c)) + (255,),
    'landmark': lambda t, c, s: dim((255, 255, 255), LIGHT[t]) + (255,),
    'haze': lambda t, c, s: dim((220, 220, 225), LIGHT[t]) + (90,),
    'fog': lambda t, c, s: dim((220, 220, 225), LIGHT[t]) + (230,),
    'rain': lambda t, c, s: dim((200, 210, 230), LIGHT[t]) + (180,),
    'snow': lambda t, c, s: dim((255, 255, 255), LIGHT[t]) + (230,),
    'bolt': lambda t, c, s: (255, 255, 255, 255),
}
# the sun's colours stand in its own line: seen by day, dimmer under clouds, gone at night
SUN = lambda t, c, s: (255, 255, 255, 0 if t == NIGHT or c == 2 else 255 - 100 * c)
# images per tile: the ground under snow in winter
SOURCES = {'ground': lambda i: 'ground_snow.png' if i // (CLOUDS * TIMES) == WINTER else 'ground_green.png'}

def line(fields):
    """A record: fields split by tabs (field 0 before the first), ending in a tab and a newline
    (the loader cuts each section two characters before its end mark); empty fields at the end
    are left out."""
    fields = [str(f) for f in fields]
    while fields and fields[-1] == '':
        fields.pop()
    return '\t'.join(fields) + '\t\n'

def scene(pack):
    out = 'config\n' + line(['', 1440, 1920, 360, 0, 1])
    out += 'start_timing\n'
    out += line(['', -6, 10, 'up']) + line(['', 10, 10, 'day'])
    out += line(['', 10, -6, 'down']) + line(['', -6, -6, 'night'])
    out += 'end_timing\n'
    out += 'start_styles\n'
    for key, colour in STYLES.items():
        out += line(['', key] + tiles(colour))
    out += 'end_styles\n'
    out += 'start_sources\n'
    for key, name in SOURCES.items():
        out += line(['', key] + [name(i) for i in range(TIMES * CLOUDS * SEASONS)])
    out += 'end_sources\n'
    out += 'start_objects\n'
    # type, name, x, y, z, layer order, fields 7.., image (21), style (22)[, width/height (18/19)[, tiles]]
    rows = [
        ('ImageObject', 'sky', 0, 0, 0, 1, [], 'sky.png', 'sky', (1440, 1920)),
        ('Stars', 'stars', 0, 60, 0, 2, ['', 60, 1440, 900, 0.02], 'star.png', 'stars', (2, 5)),
        ('Moon', 'moon', 1000, 200, 0.05, 3, [], 'moon1.png', 'moon'),
        ('Sun', 'sun', 200, 1200, 0.05, 4, [1240, 250, 1, 0.8, 1, 1, 5], 'sun.png', '', ('', ''), tiles(SUN)),
        ('Sky', 'overcast', 0, 0, 0, 5, [0, 0.2, 0.9], 'overcast.png', 'overcast', (1440, 1920)),
        ('Cloud', 'cloud1', 100, 300, 0.1, 6, [0.1, 0.5, 1, 1.4, 20], 'cloud.png', 'cloud'),
        ('Cloud', 'cloud2', 800, 500, 0.15, 7, [0.3, 0.8, 1.2, 1.8, 30], 'cloud.png', 'cloud'),
        ('Lightning', 'lightning', 300, 300, 0.1, 8, [1100, 3], 'bolt.png', 'bolt'),
        ('ImageObject', 'landmark', 660, 1240, 0.6, 9, [], 'landmark.png', 'landmark', (120, 400)),
        ('ImageObject', 'ground', 0, 1600, 1, 10, [], 'ground', 'ground', (1440, 320)),
        ('Haze', 'haze', 0, 1400, 0.8, 11, [0.4, 1.2, 1.5, 2], 'fog.png', 'haze', (1440, 240)),
        ('Rain', 'rain', 0, 0, 1, 12, ['', 160, 1.2, 5, 1, 3, 40], 'rain.png', 'rain', (3, 40)),
        ('Snow', 'snow', 0, 0, 1, 13, ['', 100, 0.9, 6, 8, 0.5, 18, 6, 1.5], 'snow.png', 'snow', (2, 20)),
        # the river's reflection band (start x, start y, width, height): every object is drawn
        # through the reflection pass, whose buffers are this band's size
        ('Waves', 'river', 0, 0, 1, 14, ['', 0, 1560, 1440, 120], 'fog.png', 'haze', (60, 3)),
    ]
    for kind, name, x, y, z, order, extra, image, style, *rest in rows:
        size = rest[0] if rest else ('', '')
        colours = rest[1] if len(rest) > 1 else ()
        # 16 JSON settings, 17 scale, 20 shader; the fog block follows the tiles (its style second)
        f = ['', kind, name, x, y, z, order] + (extra + [''] * 9)[:9] + ['{}', '', size[0], size[1], '', image, style]
        f += list(colours) or [''] * (TIMES * CLOUDS * SEASONS)
        if kind == 'Haze':
            f += ['', 'fog']
        out += line(f)
    out += 'end_objects\n'
    return out

def xor(text, key):
    """WallpaperUtils.xorBytes: the text's bytes xor-ed with the key's, the key repeating."""
    data, k = text.encode('utf-8'), key.encode('utf-8')
    return bytes(b ^ k[i % len(k)] for i, b in enumerate(data))

def pack_files(pack):
    files = dict(images(pack))
    files['scene.txt'] = xor(scene(pack), PREFIX + pack)
    return files

# --- sounds and airports ---------------------------------------------------------------------

SOUNDS = {'birds': 1200, 'night': 300, 'night2': 350, 'rain': 150, 'thunder': 60, 'thunder2': 80,
          'wind': 120, 'lake': 250, 'ocean': 100, 'ocean_seagull': 900}

def ogg(freq, seconds=0.5, rate=22050):
    with tempfile.TemporaryDirectory() as tmp:
        wav = os.path.join(tmp, 'tone.wav')
        with wave.open(wav, 'wb') as w:
            w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate)
            w.writeframes(b''.join(struct.pack('<h', int(6000 * math.sin(2 * math.pi * freq * i / rate)))
                                   for i in range(int(rate * seconds))))
        subprocess.run(['oggenc', '-Q', '-q', '0', '-s', '1', '-o', os.path.join(tmp, 'tone.ogg'), wav], check=True)
        return open(os.path.join(tmp, 'tone.ogg'), 'rb').read()

# MetarSource (Airport): 18 characters, ICAO code in 0-4, latitude in 5-11 and longitude in 12-17,
# hundredths of a degree
AIRPORTS = [('LFPG', 49.01, 2.55), ('LFPO', 48.72, 2.38), ('LFPB', 48.97, 2.44), ('EGLL', 51.48, -0.46),
            ('KJFK', 40.64, -73.78), ('UUEE', 55.97, 37.41)]

def metar():
    return ''.join('%-5s%7s%6s\n' % (code, '%+d' % round(lat * 100), '%+d' % round(lon * 100))
                   for code, lat, lon in AIRPORTS)

# --- output ----------------------------------------------------------------------------------

def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data if isinstance(data, bytes) else data.encode())

def main():
    for name, data in pack_files(BUILT_IN).items():
        write(os.path.join(ASSETS, PREFIX + BUILT_IN, name), data)
    write(os.path.join(ASSETS, 'logo.png'), png(96, 96, disc, (90, 140, 220, 255)))
    write(os.path.join(ASSETS, 'metar.txt'), metar())
    for name, freq in SOUNDS.items():
        write(os.path.join(ASSETS, 'sounds', name + '.ogg'), ogg(freq))
    for pack in DOWNLOADS:
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
            for name, data in sorted(pack_files(pack).items()):
                z.writestr(zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0)), data, zipfile.ZIP_DEFLATED)
        write(os.path.join(HERE, PREFIX + pack + '.zip'), buf.getvalue())

if __name__ == '__main__':
    main()
