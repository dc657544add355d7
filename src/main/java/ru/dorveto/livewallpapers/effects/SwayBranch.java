package ru.dorveto.livewallpapers.effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.layers.BaseLayer;
import ru.dorveto.livewallpapers.render.Envelope;
import ru.dorveto.livewallpapers.render.ParallaxController;
import ru.dorveto.livewallpapers.render.ResourceLoader;
import ru.dorveto.livewallpapers.render.ShaderBatch;
import ru.dorveto.livewallpapers.render.scene.objects.PositionedObject;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.scene.settings.SettingsSchema;
import ru.dorveto.livewallpapers.sprites.SceneSprite;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Branch that swings around one attachment side. It either drives its own spring or, when linked
 * to a parent branch, copies the vertices that branch computed.
 */
public class SwayBranch extends PositionedObject {

    private float angle;       // текущий угол
    private float amplitude;   // амплитуда отклонения
    private float overshoot;   // разброс амплитуды
    private float duration;    // длительность одного качания
    private float damping;     // разброс длительности
    protected float offset;   // смещение угла
    private float windAngle;   // угол ветра
    private float windSmoothing; // сглаживание ветра
    private float swing;       // сглаженное вращение от ветра
    private float sway;       // собственное качание
    protected boolean pendingReset = true;       // пересчитывать вершины на каждом кадре
    private boolean needReset=false;       // обнулить угол на первом кадре

    private boolean linked;  // используется ли родительская пружина
    private float[] vertices;  // вершины для построения
    private int side;  // сторона крепления относительно центра спрайта; 0 - сверху, 1 - справа, 2 - снизу, 3 - слева, 4 - центр
    private Envelope spring;
    private SwayBranch parent;

    // Конструктор для создания с родителем
    public SwayBranch(String[] params, BaseLayer layer, boolean linked, ResourceLoader loader) {
        super(params, layer, loader);
        this.linked = linked;
    }

    // Конструктор для создания самостоятельно
    public SwayBranch(String[] params, ResourceLoader loader) {
        super(params, loader);
        linked = false;
    }

    // Чтение параметров из строки
    @Override
    public void parseParams() {
        super.parseParams();
        amplitude = readFloat(7);
        // Converts a percent spread into a multiplier: 50 gives 1.5, so the amplitude is later
        // drawn between amplitude/1.5 and amplitude*1.5.
        overshoot = readFloat(8) / 100f + 1;
        duration = readPositiveFloat(9);
        // Same percent-to-multiplier conversion, used for the spread of the swing duration.
        damping = readPositiveFloat(10) / 100f + 1;
        windAngle = readFloat(11);
        windSmoothing = readFloat(12);
        // An empty side field is read as 0 (top attachment).
        if (params[13].equals("")) params[13] = "0";
        side = readInt(13);
        // Any side outside 0..4 falls back to top attachment.
        if (side < 0 || side > 4) side = 0;
        swing = 0f; // начальное нулевое вращение
        // вычисляем итоговую амплитуду
        amplitude = WallpaperUtils.randomFloat(amplitude / overshoot, amplitude * overshoot);
        // The first frame after parsing draws with a zero offset.
        needReset = true;
        // Если имя родительской пружины не пусто
        if (!params[15].equals("")) {
            String parentName = params[15];
            // Если ссылка еще не установлена, или сменилось имя родителя
            if (parent == null || !parentName.equals(parent.getName())) {
                SwayBranch rootBranch = (SwayBranch) SceneManager.findObject(parentName, SwayBranch.class);
                if (rootBranch != null) {
                    linked = true;
                    spring = null; // используется пружина родителя
                    parent = rootBranch;
                } else {
                    // If the named parent is not found, the branch uses its own spring.
                    createSpring();
                }
            }
        } else if (!linked || parent != null) {
            // With no parent name, a branch built as linked gets no spring, and applyScale then
            // returns early. One that was linked to a named parent gets its own spring again.
            createSpring();
        }
    }

    // Создание собственной пружины
    private void createSpring() {
        linked = false;
        parent = null;
        // An existing spring is restarted with the new timing instead of being replaced.
        if (spring != null) spring.start(duration, damping);
        else spring = new BranchSpring(this, duration, damping);
    }

    // Расчет параметров анимации
    @Override
    public final void applyScale(ParallaxController transform, State scene) {
        super.applyScale(transform, scene);
        if (linked || spring == null) return; // Если используется родительская пружина или пружина не определена
        float factor = spring.advance(transform.getDurationSec()); // продвигаемся по длительности
        // сдвиг, определяемый ветром
        swing = WallpaperUtils.stepTowards(swing, windAngle * WindNoise.sample(posX + behavior.getWidth() / 2f), windSmoothing);
        // The spring factor is scaled by 2π (6.2831855).
        sway = amplitude * MathUtils.cos(factor * 6.2831855f); // колебание
        offset = swing + sway;
        if (needReset) {
            offset = 0f;
            needReset = false;
        }
        // Vertices are rebuilt every frame unless optimized rendering is on and pendingReset is
        // false.
        if (pendingReset || !AppSettings.optimizedRendering) {
            angle = offset;
            Array layers = behavior.getLayers();
            // для первого слоя производим все расчеты вершин треугольников
            if (layers.size <= 0) return; // если слоев нет - выходим
            SceneSprite layer = (SceneSprite) layers.get(0);
            float w, h; // ширина и высота спрайта
            // For top and bottom attachment the length w comes from the height and the half-width
            // h from the width.
            if (side == 0 || side == 2) {
// крепление сверху или снизу
                w = layer.getHeight() * layer.getScaleY();
                h = layer.getWidth() * layer.getScaleX() / 2;
            } else {
                w = layer.getWidth() * layer.getScaleX();
                h = layer.getHeight() * layer.getScaleY() / 2;
            }
            float cos = MathUtils.cos(offset);
            float sin = MathUtils.sin(offset);
            vertices = layer.getVertices();
            float px = -layer.getOriginX();
            float py = -layer.getOriginY();
            float fx = (float) layer.getX();    // x,y точки с нулевыми координатами
            float fy = (float) layer.getY();

            // Первоначальные координаты нижнего левого угла спрайта на основании точки крепления и фокуса
            float ffdx = fx - px;
            float ffdy = fy - py;
            float flx = px * layer.getScaleX() + ffdx;
            float fly = py * layer.getScaleY() + ffdy;

            // Only the free end's two corners move. Vertex x/y pairs sit at indices 0/1, 5/6,
            // 10/11 and 15/16, a stride of 5.
            if (side == 0) {
// крепление сверху
                vertices[5] = flx + h + w * sin - h * cos;
                vertices[10] = flx + h + w * sin + h * cos;
                vertices[6] = fly + w * cos + h * sin;
                vertices[11] = fly + w * cos - h * sin;
            } else if (side == 2) {
// крепление снизу
                vertices[0] = flx + h + w * sin - h * cos;
                vertices[15] = flx + h + w * sin + h * cos;
                vertices[1] = fly + w - (w * cos + h * sin);
                vertices[16] = fly + w - (w * cos - h * sin);
            } else if (side == 1) {
// крепление справа
                vertices[10] = flx + w * cos - h * sin;
                vertices[15] = flx + w * cos + h * sin;
                vertices[11] = fly + h + w * sin + h * cos;
                vertices[16] = fly + h + w * sin - h * cos;
            } else if (side == 3) {
// крепление слева
                vertices[0] = flx + w - (w * cos - h * sin);
                vertices[5] = flx + w - (w * cos + h * sin);
                vertices[1] = fly + h - w * sin - h * cos;
                vertices[6] = fly + h - w * sin + h * cos;
            } else if (side == 4) {
// крепление посередине
                float dw = (float) ((Math.tan(offset) * (layer.getHeight()) * layer.getScaleY()));
                vertices[5] = flx + dw;
                vertices[10] = flx + (layer.getWidth() * layer.getScaleX()) + dw;
            }
// остальные слои - просто копируем треугольники
            for (int i = 1; i < layers.size; i++) {
                SceneSprite lr = (SceneSprite) layers.get(i);
                float[] vs = lr.getVertices();
                vs[0] = vertices[0];
                vs[1] = vertices[1];
                vs[5] = vertices[5];
                vs[6] = vertices[6];
                vs[10] = vertices[10];
                vs[11] = vertices[11];
                vs[15] = vertices[15];
                vs[16] = vertices[16];
            }
        }
    }

    @Override
    public void paint(ShaderBatch window) {
        // если ссылка на родительскую пружину не пуста
        if (linked && parent != null) {
// копируем все вычисленные вершины во все слои
            float[] parentVertices = parent.vertices;
            if (parentVertices != null) { // если вершины для фигур еще не определены - не копируем
                Array layers = behavior.getLayers();
                for (int i = 0; i < layers.size; i++) {
                    SceneSprite lr = (SceneSprite) layers.get(i);
                    float[] vs = lr.getVertices();
                    vs[0] = parentVertices[0];
                    vs[1] = parentVertices[1];
                    vs[5] = parentVertices[5];
                    vs[6] = parentVertices[6];
                    vs[10] = parentVertices[10];
                    vs[11] = parentVertices[11];
                    vs[15] = parentVertices[15];
                    vs[16] = parentVertices[16];
                }
            }
        }
        super.paint(window);
    }

    public static SettingsSchema SETTINGS = new SwayBranchFactory(SwayBranch.class, PositionedObject.descriptor,
            "7, Угол наклона качания, slider, 0.01,0,0.5;" +
                    "8, Разброс угла наклона (%), slider, 50,0,100;" +
                    "9, Длительность 1 качания(сек), slider, 3,0.001,5;" +
                    "10, Разброс длительности (%), slider, 50,0,100;" +
                    "11, Угол качания от ветра, slider, 0.03,0,0.5;" +
                    "12, Сглаживание ветра (1-100), slider, 5,0.1,30;" +
                    "13, Сторона наклона (0-верх/1-право/2-низ/3-лево/4-лес)," +
                    " numeric, 0;" +
                    "15, Имя главного дерева, string,;");

    /**
     * Holds the offset from the last vertex rebuild. It does not change on frames that skip the
     * rebuild.
     */
    public final float getAngle() {
        return angle;
    }
}
