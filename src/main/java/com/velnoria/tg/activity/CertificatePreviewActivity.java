/*
 * Shows one audit item's certificate. The title comes from the AuditSubjectName extra and the
 * status text from auditStatus. The image is loaded from the address that Utils.getImageUrl builds
 * out of image_filename.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.Utils;

/**
 * 审核事项的证件预览：extras为该审核事项(AuditSubjectName、auditStatus、image_filename)
 */
public class CertificatePreviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls below; otherwise they would find no
		// views.
		setContentView(R.layout.activity_certificate_preview);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		TitleManager.showTitle(this, null, b.getString("AuditSubjectName"), true, 0, R.string.tv_back, 0);
		((TextView) findViewById(R.id.inv_cert_status)).setText(b.getString("auditStatus"));
		ImageManager.getInstance().displayImage(Utils.getImageUrl(b.getString("image_filename")),
				(ImageView) findViewById(R.id.inv_cert_image), ImageManager.getNewsHeadOptions());
	}
}
