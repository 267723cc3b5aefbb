/*
 * Shows a dialog-style screen built from the launching intent's extras: an image resource id, a
 * title, a description and the positive button's text. Tapping the button returns
 * RESULT_FIRST_USER with a "result" extra of 99 to the caller and closes the screen.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;

public class ActivityDialog extends ActivityBase {

    private int image;
    private String title, description, positiveButtonText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);

        //Obtenemos el intent
        Intent intent = getIntent();
        //Obtenemos el bundle del intent
        Bundle datos = intent.getExtras();
        // Without extras the fields keep their defaults: image stays 0, so no image resource is
        // set, and the three texts stay null, which TextView shows as empty.
        if(datos != null){
            // getInt returns 0 when "IMAGE" is missing, which gives the same result as having no
            // extras.
            image = datos.getInt("IMAGE");
            title = datos.getString("TITLE");
            description = datos.getString("DESCRIPTION");
            positiveButtonText = datos.getString("POSITIVE_BUTTON");
        }
        
        //Cargamos la imagen
        ImageView imagePolicy = (ImageView) findViewById(R.id.iv_activity_dialog_image);
        imagePolicy.setImageResource(image);

        //Cargamos el titulo
        TextView tvTitle = (TextView) findViewById(R.id.tv_activity_dialog_title);
        tvTitle.setText(title);

        //Cargamos la descripción
        TextView tvDescription = (TextView) findViewById(R.id.tv_activity_dialog_message);
        tvDescription.setText(description);

        //Cargamos el texto del boton positivo
        Button buttonPositive = (Button) findViewById(R.id.bt_activity_dialog_positiveButton);
        buttonPositive.setText(positiveButtonText);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int MY_RESULT = 99;

                Intent intent = new Intent();
                intent.putExtra("result",MY_RESULT);
                // RESULT_FIRST_USER is the first result code an app may define for itself; a
                // caller using startActivityForResult gets it in onActivityResult with this
                // intent, while leaving through back gives RESULT_CANCELED instead.
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }
        });
    }

}
