package host;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host part: Robolectric makes a new Application for every test but keeps the program's statics
 * within one sandbox, and TianTianRingApplication.onCreate refuses a second start in one process
 * (PureMVC 2.2 likewise allows one Facade). Before each test's Application is made this puts the
 * static fields of the classes below back to the values they had after class initialisation (and
 * empties static collections), as a new process would have them. EditTextStyle, whose class
 * initialisation needs the graphics set up, is reset by MainApp.start.
 */
public class MainAppReset implements TestEnvironmentLifecyclePlugin {

    private static final String APP = "com.huawei.android.tiantianring.";

    private static final String[] CLASSES = {
        APP + "TianTianRingApplication", APP + "HiRBTDatabaseFacade", APP + "HiRBTMVCFacade",
        APP + "MainActivity", APP + "SVGView", APP + "SVGRenderer", APP + "EditTextPreIme",
        APP + "EditTextWatcher", APP + "SceneModeManager", APP + "FloatView",
        "org.puremvc.java.patterns.facade.Facade", "org.puremvc.java.core.Model",
        "org.puremvc.java.core.View", "org.puremvc.java.core.Controller",
        "com.huawei.softclient.common.global.CommonContext",
        "com.huawei.softclient.common.download.DownloadManager",
        APP + "ExternCtrlFactory", "com.calletix.AddressListI", "com.calletix.Contacts",
        "com.calletix.LocalDBOperator", "com.calletix.AddressListSyncManager", "com.calletix.CABTool",
        "com.calletix.InviteAddressListI", "com.calletix.BlackListManageI",
    };

    /** per class of a sandbox: each static field and its first value */
    private static final Map<Class<?>, List<Object[]>> firstValues = new HashMap<Class<?>, List<Object[]>>();

    @Override
    public void onSetupApplicationState() {
        reset(CLASSES);
    }

    /** records the classes' static fields the first time, puts them back every later time */
    static synchronized void reset(String... classNames) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String name : classNames) {
            Class<?> type;
            try {
                type = Class.forName(name, true, loader);
            } catch (ReflectiveOperationException | LinkageError e) {
                continue; // not in this build, or an engine that can't load here
            }
            List<Object[]> values = firstValues.get(type);
            if (values == null) {
                firstValues.put(type, record(type));
                continue;
            }
            for (Object[] entry : values) {
                Field field = (Field) entry[0];
                try {
                    empty(field.get(null));
                    empty(entry[1]);
                    field.set(null, entry[1]);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // left as it is
                }
            }
        }
    }

    private static void empty(Object value) {
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        }
    }

    private static List<Object[]> record(Class<?> type) {
        List<Object[]> values = new ArrayList<Object[]>();
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                try {
                    field.setAccessible(true);
                    values.add(new Object[] {field, field.get(null)});
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // not recorded
                }
            }
        }
        return values;
    }
}
