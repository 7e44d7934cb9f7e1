/*
 * Acts as a javac annotation processor that rewrites syntax trees so that each field marked Getter
 * gets a method returning it, added to its enclosing class. init has to run before process,
 * because it obtains javac's tree utilities, tree factory and name table, which the other methods
 * use. process finds the field tree and the class tree, then a TreeTranslator prepends to the
 * class a method built by makeGetterMethodDecl with a name from getNewMethodName.
 */
package top.norretor.lombok.lang;

import com.sun.tools.javac.api.JavacTrees;
import com.sun.tools.javac.processing.JavacProcessingEnvironment;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.tree.TreeTranslator;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.ListBuffer;
import com.sun.tools.javac.util.Name;
import com.sun.tools.javac.util.Names;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

import top.norretor.lombok.annotation.Getter;

@SupportedSourceVersion(SourceVersion.RELEASE_8)
@SupportedAnnotationTypes("top.norretor.lombok.annotation.Getter")
public final class GetterProcessor extends AbstractProcessor {

    /**
     * Assigned in init and null until then; all other methods rely on init having run.
     */
    Messager messager;
    JavacTrees javacTrees;
    TreeMaker maker;
    Names names;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        System.out.println("1");
        super.init(processingEnv);
        this.messager = processingEnv.getMessager();
        this.javacTrees = JavacTrees.instance(processingEnv);
        // This cast throws ClassCastException when the environment is not javac's own
        // implementation.
        Context context = ((JavacProcessingEnvironment) processingEnv).getContext();
        this.maker = TreeMaker.instance(context);
        this.names = Names.instance(context);
    }

    private JCTree.JCMethodDecl makeGetterMethodDecl(JCTree.JCVariableDecl variableDecl, AccessModifier modifier) {
        ListBuffer<JCTree.JCStatement> statements = new ListBuffer<>();//create a list to store the code of new method.
        statements.append(maker.Return(
                maker.Select(
                        maker.Ident(
                                names.fromString("this")),
                        variableDecl.name))); //this code will return "this.name";
        JCTree.JCBlock block = maker.Block(0L, statements.toList());//a block just as {...}
        // The method has no type parameters, no parameters, no thrown types and a null default
        // value; the field's own type tree is reused as the return type, so int a gets an int
        // getter.
        return maker.MethodDef(maker.Modifiers(modifier.modifier),//public or private
                getNewMethodName(variableDecl.name),
                variableDecl.vartype,
                List.nil(),
                List.nil(),
                List.nil(),
                block,
                null);
    }

    /**
     * private int m --> public int getM();
     */
    private Name getNewMethodName(Name name) {
        // Upper-cases the first character with Locale.ROOT and appends the rest unchanged, so a
        // becomes getA and userName becomes getUserName.
        return this.names.fromString("get" + name.subName(0, 1).toString().toUpperCase(Locale.ROOT) + name.subName(1, name.length()));
    }

    /**
     * Processes the elements annotated with Getter.
     */
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        final Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(Getter.class);
        final Iterator<? extends Element> iterator = elements.iterator();
        while (iterator.hasNext()) {
            final Element ele = iterator.next();
            final Getter getter = ele.getAnnotation(Getter.class);
            // The field tree is compared by reference with the class members below, so it must be
            // the exact object in the class's defs.
            final JCTree field = this.javacTrees.getTree(ele);
            final JCTree tree = this.javacTrees.getTree(ele.getEnclosingElement());
            // The class tree is walked once per annotated field, so two annotated fields in one
            // class mean two walks, each adding one getter.
            tree.accept(new TreeTranslator() {
                @Override
                public void visitClassDef(JCTree.JCClassDecl jcClassDecl) {
                    List<JCTree.JCVariableDecl> variables = List.nil();
                    for (JCTree def : jcClassDecl.defs) {   //travel the all field.
                        // Identity comparison selects only the annotated declaration, never a
                        // different field that looks the same.
                        if (def == field) {
                            variables = variables.append((JCTree.JCVariableDecl) def);
                        }
                    }
                    for (JCTree.JCVariableDecl decl : variables) {
                        GetterProcessor.this.messager.printMessage(Diagnostic.Kind.NOTE, decl + " has been processed!");
                        // The getter is prepended before the other members, and its access level
                        // comes from this field's annotation, PUBLIC unless set.
                        jcClassDecl.defs = jcClassDecl.defs.prepend(//Added A MethodDecl to defs.
                                GetterProcessor.this.makeGetterMethodDecl(decl, getter.ACCESS_MODIFIER()));
                    }
                    // Continues the standard translation of the members, nested classes included.
                    super.visitClassDef(jcClassDecl);
                }
            });
        }
        // Returning true claims Getter, so later processors are not offered it.
        return true;
    }
}
