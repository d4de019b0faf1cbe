package app.config2

import android.app.Application
import app.config.ConfigurationStreamSource
import app.network.di.GsonBuilderProvider
import app.network.di.StandInBackend
import app.network.di.success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.backend.service.config.ConfigurationServiceRetrofit
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigurationRepositoryTest {
    private val backend = StandInBackend()

    @After
    fun close() = backend.close()

    @Test
    fun theFetchedConfigurationIsPublishedAndKept() {
        val context = backend.context
        val repository = ConfigurationRepository(context, GsonBuilderProvider.provideGsonBuilder().create(),
            object : ConfigurationStreamSource {
                // The bundled raw configuration resource serves as the repository's stream source,
                // opened anew each time it is asked for.
                override fun openConfigurationStream() = context.resources.openRawResource(R.raw.configuration)
            }, ConfigurationServiceRetrofit.createService(backend.retrofit))

        // Blocking on getConfiguration runs the fetch. The next two lines then check the value it
        // published and the copy kept for ConfigurationDto.load.
        assertEquals("Community", repository.getConfiguration().success().artistShortName)
        assertEquals("Community", repository.fetchConfiguration().value!!.artistShortName)
        assertEquals("The Community", ConfigurationDto.load(context)!!.artistLongName)
    }
}
