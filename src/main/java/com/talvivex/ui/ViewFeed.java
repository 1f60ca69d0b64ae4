/*
 * Shows one news post whose fields come in as Intent extras: title, time, category, image address,
 * HTML content and link. onCreate binds the views and sets up the toolbar, then setContent parses
 * the content. It strips img tags and takes the last src attribute as the header image, falling
 * back to the image extra. The text of the first div becomes a caption, and the remaining HTML is
 * rendered into a plain TextView. A language setting picks which of two time/category rows is
 * visible, though both are filled, and the options menu either closes the screen or shares the
 * stored link.
 */
package com.talvivex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvivex.R;
import com.talvivex.util.Variable;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ViewFeed extends AppCompatActivity {

    private TextView tJudul,tTime,tCategory,tCaption,tCategory2,tTime2;
    private HtmlTextView tContent;
    private TextView tvContent;
    private ImageView iContent;
    private WebView webView;
    private View lTime,lTime2;
    /**
     * Held in a field because the share action runs after setContent and sends whatever link extra
     * setContent stored here.
     */
    private String link = "";

    /**
     * initComponent must run before setContent, because setContent writes into the view fields
     * that initComponent looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_feed);

        initComponent();
        setUpToolbar();
        setContent();
    }

    private void setUpToolbar(){
        // The title is the category string that Variable returns for the application context, not
        // the post's own category extra.
        getSupportActionBar().setTitle(Variable.getCategory(getApplicationContext()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initComponent(){
        tJudul = (TextView) findViewById(R.id.tJudul);
        tContent = (HtmlTextView) findViewById(R.id.tContent);
        tTime = (TextView) findViewById(R.id.tTime);
        iContent = (ImageView) findViewById(R.id.iContent);
        webView = (WebView) findViewById(R.id.webView);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tCaption = (TextView) findViewById(R.id.tCaption);
        tCategory = (TextView) findViewById(R.id.tCategory);
        tTime2 = (TextView) findViewById(R.id.tTime2);
        tCategory2 = (TextView) findViewById(R.id.tCategory2);

        lTime = findViewById(R.id.lTime);
        lTime2 = findViewById(R.id.lTime2);

        // Language 1 shows the alternate time/category row
        if(Variable.getBahasa(getApplicationContext()) == 1){
            lTime2.setVisibility(View.VISIBLE);
            lTime.setVisibility(View.GONE);
        }else{
            lTime2.setVisibility(View.GONE);
            lTime.setVisibility(View.VISIBLE);
        }
    }

    private void setContent(){
        Intent intent = getIntent();
        String judul = intent.getStringExtra("judul");
        String image = intent.getStringExtra("image");
        String time = intent.getStringExtra("time");
        String content = intent.getStringExtra("content");
        String category = intent.getStringExtra("category");
        link = intent.getStringExtra("link");
        // The "content" extra must be present, or this line throws. Each <img ...> tag is cut up
        // to its first '>'.
        String withoutImages = content.replaceAll("<img.+?>", "");

        // Take the last image source found in the content
        String src = "";
        // Scans the whole original content, img tags included, for the src attribute of any tag.
        // Each match overwrites src, so content with a.jpg and then b.jpg ends with b.jpg. If
        // nothing matches, src stays empty.
        Matcher m = Pattern.compile("src=\"(.*?)\"").matcher(content);
        while (m.find()) {
            System.out.println(m.group(1));
            src = m.group(1);
        }


        String caption = "LOREM IPSUM";

        // The first div holds the image caption
        try {
            Document doc = Jsoup.parse(withoutImages);
            // Jsoup's first() gives null when there is no div, so element.text() throws. The catch
            // then hides the caption row and caption keeps its initial value.
            Element element = doc.select("div").first();

            Log.w("caption", element.text());
            Log.w("content", withoutImages);

            caption = element.text();

            tCaption.setText(element.text());
        }catch (Exception e){
            tCaption.setVisibility(View.GONE);
        }



        tJudul.setText(Html.fromHtml(judul));

        // Cuts each div from its opening tag to the first following div> on the same line, because
        // . skips line breaks. It then removes every copy of the caption text, so
        // "<div>Cap</div><p>Cap here</p>" becomes "<p> here</p>".
        String re = withoutImages.replaceAll("<div.+?div>","").replace(caption,"");

        tvContent.setText(Html.fromHtml(re));

        tTime.setText(time);
        tTime2.setText(time);

        // Picasso loads asynchronously, so these catches only see errors thrown while the request
        // is being built; a failed download never reaches them. If loading src throws, the image
        // extra is tried before the view is hidden.
        if(src.length()>0){
            try {
                Picasso.with(this).load(src).into(iContent);
            }catch (Exception e){
                try {
                    Picasso.with(this).load(image).into(iContent);
                }catch (Exception ex){
                    iContent.setVisibility(View.GONE);
                }
            }
        }else{
            iContent.setVisibility(View.GONE);
        }

        // Only when the content has no image: the view is shown again and the "image" extra is
        // loaded into it instead.
        if(src.length()==0){
            try {
                iContent.setVisibility(View.VISIBLE);
                Picasso.with(this).load(image).into(iContent);
                Log.w("image", image);
            }catch (Exception e){
                iContent.setVisibility(View.GONE);
            }
        }

        tCategory.setText(category);
        tCategory2.setText(category);
        content = content.replaceAll("\\[.*?\\]","");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            finish();
        }

        // Sends the stored link through ACTION_SEND with a fixed subject, and the system chooses
        // which app receives it.
        if(id == R.id.action_share){
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "DAILY HEADLINES");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
