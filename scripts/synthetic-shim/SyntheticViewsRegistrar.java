package build.synthetic;

import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * Registers only the "views" part (kotlinx.android.synthetic) of JetBrains'
 * kotlin-android-extensions compiler plugin. Since Kotlin 1.8.0 the plugin's own registrar
 * first reports that the plugin is no longer supported and so fails every compilation; the
 * code that registers the synthetic view properties is still there and public.
 */
public final class SyntheticViewsRegistrar implements ComponentRegistrar {
    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, false, project);
    }

    @Override
    public boolean getSupportsK2() {
        return false;
    }
}
