package cz.evlalio.cateringpos.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before setContent so the composed theme lays out under the
        // system bars from the first frame.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { IDTechTheme { AppRoot() } }
    }
}
