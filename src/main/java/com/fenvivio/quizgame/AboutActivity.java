/*
 * Builds a static, scrollable help screen for the quiz. onCreate stacks every view into one
 * vertical column inside a ScrollView: first a header card, then a series of titled text cards
 * added through section(), then a footer card and a closing line. The scroll view is installed as
 * the content at the end. Most text is fixed Arabic prose. The header's count line, the
 * achievements section and the body built by categoriesText() read live counts from the inherited
 * data field and from Achievements.ALL. The screen keeps no state beyond its views, so those
 * counts are recomputed whenever the activity is created.
 */
package com.fenvivio.quizgame;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("حول اللعبة");

        // A ScrollView accepts only one direct child, so all content goes into the root column and
        // only that column is added to the scroll view.
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Ui.BG);
        LinearLayout root = Ui.column(this);
        int pad = Ui.dp(this, 16);
        // The bottom padding is 28 while the other three sides use 16, which leaves extra room
        // under the closing thank-you line.
        root.setPadding(pad, pad, pad, Ui.dp(this, 28));
        scroll.addView(root);

        // بطاقة الترويسة
        LinearLayout head = new LinearLayout(this);
        head.setOrientation(LinearLayout.VERTICAL);
        head.setBackground(Ui.bg(Ui.NAVY, Ui.dp(this, 18), Ui.NAVY, 0));
        int hp = Ui.dp(this, 18);
        head.setPadding(hp, hp, hp, hp);
        head.addView(Ui.text(this, "عقول المعرفة 🧠", 24, Color.WHITE, true));
        head.addView(Ui.text(this, "لعبة معرفية عربية بمستويات وإنجازات لا تنتهي",
                15, Color.parseColor("#D6E6F5"), false));
        head.addView(Ui.space(this, 10));
        // The question total, category count and achievement count are read at run time, so they
        // follow changes to the bank or achievement list. The level count 100 is a literal and
        // does not. For example, a bank of 500 questions in 16 categories would print the total
        // and category count as 500 and 16.
        head.addView(Ui.text(this, data.total() + " سؤالاً • " + data.categories.size()
                + " تصنيفاً • 100 مستوى • " + Achievements.ALL.size() + " إنجازاً",
                14, Color.parseColor("#FFE082"), true));
        root.addView(head);

        root.addView(Ui.space(this, 12));

        // The pass mark (6 of 10) and the star thresholds (6, 8 and 10) here are only text.
        // Nothing in this screen reads them from game logic, so a change to the scoring rules
        // needs this wording updated by hand.
        section(root, "🎮 كيف تلعب؟", "عقول المعرفة لعبة أسئلة اختيار من متعدد. "
                + "تبدأ بالمستوى الأول، وكل مستوى يحتوي عشرة أسئلة تتنوع بين الجغرافيا "
                + "والتاريخ والعلوم والرياضيات والرياضة والإسلاميات والفنون والتقنية "
                + "والمطبخ والفضاء والطب والاقتصاد والأعلام والألغاز واللغات وعالم الحيوان."
                + "\n\nاختر إجابة واحدة من أربعة خيارات. إذا كانت صحيحة ستسمع نغمة نجاح "
                + "وتظهر لك معلومة توضيحية، وإذا كانت خاطئة ستسمع نغمة خطأ ويظهر لك سبب "
                + "الخطأ مع الإجابة الصحيحة وشرحها."
                + "\n\nتحتاج إجابة صحيحة على 6 أسئلة من 10 لاجتياز المستوى وفتح المستوى "
                + "التالي. كلما زادت إجاباتك الصحيحة زادت نجومك: نجمة عند 6، ونجمتان عند 8، "
                + "وثلاث نجوم عند 10 من 10.");

        section(root, "🧩 تنظيم الشاشة الرئيسية", "تعرض الصفحة الرئيسية المهم فقط: "
                + "زر متابعة اللعب، واختيار الفئة، والمتجر، والإنجازات، والأرشيف، وزر الإحصائيات، "
                + "والإعدادات، وحول اللعبة. لا يمكن الدخول إلى اللعبة قبل كتابة اسمك، ويبقى "
                + "اسمك محفوظاً في كل الشاشات.");

        section(root, "🗺️ المستويات والتصنيفات", "تحتوي اللعبة على 100 مستوى مقسمة إلى عشر مراحل: "
                + "البداية، الانطلاق، الاستكشاف، التحدي، المثابرة، الإتقان، الاحتراف، الصعود، "
                + "القمة، الأسطورة. تزداد صعوبة الأسئلة تدريجياً مع تقدمك، وكل مستوى يمزج بين "
                + "ثلاثة أو أربعة تصنيفات مختلفة حتى تتنوع معرفتك.\n\n"
                + "يمكنك إعادة أي مستوى مفتوح لتحسين نتيجتك وجمع نجوم أكثر، والنجوم تُحفظ تلقائياً.");

        section(root, "📗 الأرشيف — أسئلة أجبت عنها إجابة صحيحة", "كل سؤال تجيب عنه إجابة صحيحة "
                + "يُحفظ تلقائياً في الأرشيف. افتح الأرشيف من الصفحة الرئيسية لتراجع: نص السؤال، "
                + "والإجابة الصحيحة، وشرحاً وافياً يثبّت المعلومة في ذهنك. بعد أن تراجع السؤال "
                + "اضغط «راجعت هذا السؤال» ليُحذف من الأرشيف وتكسب نقاط خبرة إضافية، أو استخدم "
                + "«راجعت كل شيء» لإفراغ الأرشيف بالكامل بعد مراجعته. وهكذا يتحول كل نجاح إلى "
                + "مراجعة تُثبّت المعرفة.");

        section(root, "🎯 اختيار الفئة", "من الصفحة الرئيسية اضغط «اختر الفئة» لتظهر لك كل "
                + "تصنيفات اللعبة مع عدد أسئلة كل تصنيف وعدد إجاباتك الصحيحة فيه. اختر أي "
                + "فئة لتبدأ جولة من عشرة أسئلة منها فقط، أو اضغط «فئة عشوائية» ليختار التطبيق "
                + "فئة لك. الجولات في الفئات لا تؤثر على تقدمك في المستويات، لكنها تكسبك "
                + "نقاطاً وخبرة وإنجازات مثل أي جولة أخرى.");

        // The point values in this section, like the prices in the shop section below, are
        // literals in the prose and are not read from the code that awards or charges points.
        section(root, "🪙 النقاط", "تكسب نقاطاً مع كل إجابة صحيحة: عشرة نقاط لكل إجابة "
                + "صحيحة، وخمس عشرة نقطة إذا كان السؤال صعباً، وخمسون نقطة إضافية عند "
                + "إنهاء جولة كاملة بلا أي خطأ. الإجابة الخاطئة لا تكسبك نقاطاً. "
                + "رصيد نقاطك يظهر دائماً في أعلى شاشة اللعب وفي الصفحة الرئيسية وفي شاشة الإحصائيات.");

        section(root, "🛒 المتجر والمساعدات", "من الصفحة الرئيسية اضغط «المتجر» لتصرف نقاطك "
                + "على مساعدات تستخدمها أثناء اللعب:\n"
                + "• حذف إجابتين (80 نقطة): يخفي خيارين خاطئين ويترك خيارين فقط.\n"
                + "• اتصال بصديق (100 نقطة): صديقك يرشّح لك إجابة واحدة (وقد يخطئ أحياناً بنسبة 20٪).\n"
                + "• رأي الجمهور (120 نقطة): يعرض تصويت الجمهور على الخيارات بنسب مئوية.\n"
                + "• تخطي السؤال (150 نقطة): يتجاوز سؤالاً صعباً دون احتسابه صحيحاً أو خاطئاً.\n"
                + "• مضاعف النقاط (200 نقطة): يضاعف نقاط كل إجابة صحيحة في بقية الجولة.\n\n"
                + "تظهر المساعدات في بطاقة «المساعدات» أسفل الخيارات داخل شاشة اللعب، "
                + "مع عدد المتاح من كل واحدة، ولا يمكن استخدام أكثر من مساعدة واحدة في "
                + "السؤال نفسه، ولا تُستخدم بعد الإجابة.");

        section(root, "📊 الإحصائيات", "زر «الإحصائيات» في الصفحة الرئيسية يجمع كل أرقامك في "
                + "مكان واحد: رصيد النقاط، والنجوم، والإنجازات، وتقدمك في المستويات، "
                + "وإجمالي الأسئلة وإجاباتك الصحيحة والخاطئة ونسبة الدقة وأفضل سلسلة، "
                + "والمساعدات التي استخدمتها وحصيلتك من المتجر، وحجم أرشيفك، وتفصيل "
                + "إجاباتك الصحيحة حسب كل فئة.");

        // The achievement count is concatenated from Achievements.ALL.size(), so this section
        // stays in step with the header line above it.
        section(root, "🏅 الإنجازات", "يضم التطبيق " + Achievements.ALL.size() + " إنجازاً في "
                + "مجالات مختلفة: عدد الأسئلة، والإجابات الصحيحة، والسلاسل المتتالية، "
                + "والمستويات المكتملة، والمستويات الكاملة بلا أخطاء، والنجوم، وحجم "
                + "الأرشيف ومراجعته، واللعب في التصنيفات المختلفة، وإتقان كل تصنيف على "
                + "حدة، وعدد جلسات اللعب، والأسئلة الصعبة، وأيام المداومة. "
                + "تُفتح الإنجازات تلقائياً بمجرد تحقيق شرطها، ويظهر لك تنبيه فوري عند "
                + "فتح إنجاز جديد.");

        section(root, "🛍️ صوت الشراء", "عند إتمام أي عملية شراء من المتجر يُشغَّل مؤثر "
                + "صوتي حقيقي لماكينة الكاش (تسجيل أصلي من مكتبة ويكيميديا كومنز الحرة) "
                + "حتى تحس بلحظة الشراء، إضافة إلى صوت النقرة والإنجاز.");

        section(root, "🔊 الصوت والموسيقى", "يحتوي التطبيق على مؤثرات صوتية حقيقية: "
                + "نغمة للإجابة الصحيحة، ونغمة للإجابة الخاطئة، ونغمة عند فتح إنجاز، "
                + "وأخرى عند اجتياز مستوى أو الرسوب فيه، وصوت نقر للأزرار، وصوت للسلاسل "
                + "المتتالية. وهناك موسيقى خلفية هادئة تعمل تلقائياً. يمكنك إيقاف "
                + "الموسيقى أو المؤثرات الصوتية في أي وقت من زر الإعدادات في الصفحة الرئيسية، "
                + "وسيُحفظ اختيارك في المرة القادمة.");

        section(root, "♿ إمكانية الوصول", "التطبيق متوافق مع قارئات الشاشة مثل TalkBack: "
                + "كل زر وكل خيار له وصف صوتي واضح، وتُعلن نتيجة الإجابة والشرح صوتياً "
                + "بعد الاختيار، وتُقرأ أسماء المستويات والنجوم وحالة القفل، والنصوص "
                + "كبيرة وواضحة مع تباين ألوان جيد. واجهة التطبيق هي واجهة أندرويد الأصلية "
                + "(شريط علوي، أزرار، قوائم) لسهولة الاستخدام.");

        // This is the only section whose body is generated. categoriesText() lists each category
        // with its question count, so this card grows by one line per category.
        section(root, "📚 محتوى بنك الأسئلة", categoriesText());

        section(root, "🧮 عن بنك التدريبات الذهنية", "إلى جانب أسئلة المعلومات العامة، "
                + "يضم التطبيق تصنيفاً كاملاً اسمه «تدريبات ذهنية» وهو بنك كبير من التمارين "
                + "الحسابية المتنوعة: الجمع والطرح والضرب والقسمة، والكسور والنسب المئوية "
                + "والمتوسطات والمضاعفات والمعادلات البسيطة، والمساحات والمحيطات وتحويلات "
                + "الوحدات والترتيب والتقريب وغيرها. هذه التدريبات تظهر في المستويات بشكل "
                + "محدود (كل خمسة أو سبعة مستويات) حتى يظل التركيز على المعلومات العامة، "
                + "ويمكنك التدرب عليها متى شئت. وهذا هو سبب كِبَر حجم بنك الأسئلة الكلي.");

        section(root, "🎨 الحقوق والمصادر", "المؤثرات الصوتية والموسيقى الخلفية مستخدمة "
                + "من مكتبة Mixkit المجانية (الأغنية: Fun and Games للمؤلف Ahjay Stelino) "
                + "مع الشكر لأصحابها. جميع الأسئلة والشروحات مكتوبة ومولّدة خصيصاً لهذا التطبيق.");

        // بطاقة التذييل
        LinearLayout foot = Ui.card(this);
        // The background that Ui.card gives the footer is replaced here, so the footer looks
        // different from the section cards above it.
        foot.setBackground(Ui.bg(Color.parseColor("#E8F5E9"),
                Ui.dp(this, 16), Ui.GREEN, Ui.dp(this, 1)));
        TextView author = Ui.text(this, "تم التطوير بواسطة كريم منصور",
                21, Ui.NAVY_DARK, true);
        // The author and version lines are centred on their own, while the section bodies keep
        // their default gravity.
        author.setGravity(Gravity.CENTER);
        TextView ver = Ui.text(this, "الإصدار 1.2", 13, Ui.MUTED, false);
        ver.setGravity(Gravity.CENTER);
        foot.addView(author);
        foot.addView(Ui.space(this, 4));
        foot.addView(ver);
        root.addView(foot);

        // سطر الشكر الختامي
        root.addView(Ui.space(this, 10));
        TextView tail = Ui.text(this, "شكراً لاستخدامك «عقول المعرفة» — استمتع بالتعلم!",
                15, Ui.NAVY, true);
        tail.setGravity(Gravity.CENTER);
        root.addView(tail);

        // The content view is set only after the whole tree is built, so the screen appears
        // complete in a single step.
        setContentView(scroll);
    }

    /** نص عربي عام يصف محتوى كل تصنيفات اللعبة تلقائياً من بنك الأسئلة. */
    private String categoriesText() {
        // Starts with the bank total, then appends one bullet per category index i, pairing
        // data.categories.get(i) with data.categoryCount(i). This relies on the category list and
        // the per-index counts sharing the same order. With two categories holding 30 and 20
        // questions, two bullet lines follow the header. With an empty list, only the header and
        // the closing sentence remain.
        StringBuilder sb = new StringBuilder("يحتوي بنك الأسئلة على ")
                .append(data.total()).append(" سؤالاً موزعة كالتالي:\n");
        for (int i = 0; i < data.categories.size(); i++) {
            sb.append("• ").append(data.categories.get(i))
              .append(": ").append(data.categoryCount(i)).append(" سؤالاً\n");
        }
        // The closing sentence is fixed text and is added whatever the category loop produced.
        sb.append("\nكل سؤال له أربعة خيارات، وإجابة صحيحة واحدة، وشرح توضيحي يظهر عند الخطأ.");
        return sb.toString();
    }

    /**
     * Each call appends a new card and then a spacer of 10 to root, so sections appear in the
     * order of the calls in onCreate, each separated by the same gap.
     */
    private void section(LinearLayout root, String title, String body) {
        LinearLayout card = Ui.card(this);
        // The title uses size 18 in bold and the body uses size 15 in regular weight, which gives
        // every card the same two-level look.
        card.addView(Ui.text(this, title, 18, Ui.NAVY, true));
        card.addView(Ui.space(this, 4));
        TextView bt = Ui.text(this, body, 15, Ui.TEXT, false);
        // setLineSpacing adds the given extra spacing between lines and keeps the multiplier at 1,
        // which widens the gaps in long paragraphs without scaling the line height.
        bt.setLineSpacing(Ui.dp(this, 5), 1f);
        card.addView(bt);
        // The card is attached before its spacer, so the spacer always follows the card it belongs
        // to, including after the last section.
        root.addView(card);
        root.addView(Ui.space(this, 10));
    }
}
