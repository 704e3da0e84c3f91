/*
 * A labelled slider panel that turns a slider position into a weight, either unchanged (linear) or
 * as position squared over the maximum (exponential). Moving the slider recomputes curWeight,
 * rewrites the label and notifies each registered AWT ActionListener. setCurWeight applies the
 * inverse mapping to place the slider, and that change goes back through the same listener.
 * buildManipulator must run before setCurWeight or setPostfix, because it creates the label and
 * the slider.
 */
package com.fennevan.utils.jfxGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class WeightWidget extends VBox {

    /**
     * The one-argument constructor reads this when it runs, so changing it affects only widgets
     * built afterwards.
     */
    public static int MAX_WEIGHT = 10;
    private final int PAD = 10;
    private final int GAP = 5;
    private final String WEIGHT_STRING = "Weight: ";

    private double curWeight;
    private double maxWeight;
    private String name;

    private Slider weightSlider;
    private Label weightLabel;
    private Label titleLabel;
    private ArrayList<ActionListener> actionListenerArrayList;
    private MAPPING mapping;
    public enum MAPPING {LINEAR, EXPONENTIAL}

    /**
     * Constructor using the default maximum weight and exponential mapping.
     */
    public WeightWidget(String name) {
        this.maxWeight = MAX_WEIGHT;
        this.name = name;
        this.mapping = MAPPING.EXPONENTIAL;
        buildManipulator(name);

        actionListenerArrayList = new ArrayList<>();
    }

    /**
     * Leaves mapping null, which mapSlider treats like LINEAR until setMapping is called.
     */
    public WeightWidget(String name, double maxWeight) {
        this.maxWeight = maxWeight;
        this.name = name;
        buildManipulator(name);

        actionListenerArrayList = new ArrayList<>();
    }

    /**
     *
     * @param name
     * @param maxWeight
     * @param mapping
     */
    public WeightWidget(String name, double maxWeight, MAPPING mapping) {
        this(name, maxWeight);
        // Runs after buildManipulator, so the initial slider position was computed with the null
        // mapping, that is, linearly.
        setMapping(mapping);
    }

    /**
     * Build the Weight Manipulator Pane.
     */
    private void buildManipulator(String name) {

        Insets padding = new Insets(0, PAD, 0, PAD);
        this.setPadding(padding);
        this.setSpacing(GAP);

        weightLabel = new Label(name + ": ");
        this.getChildren().add(weightLabel);

        HBox hbox = new HBox();
        hbox.setSpacing(GAP);
        hbox.setAlignment(Pos.BASELINE_CENTER);

        // Generate the weight slider.
        weightSlider = new Slider();
        weightSlider.setMin(0);
        // Starts at weight 1, shown as slider position sqrt(10 * 1) ≈ 3.16 for max 10 with
        // exponential mapping; curWeight and the label start at weight 1 too.
        setCurWeight(1);
        weightSlider.setMax(maxWeight);
        weightSlider.setShowTickLabels(true);
        weightSlider.setShowTickMarks(true);
        weightSlider.setPrefWidth(180);
        HBox.setHgrow(weightSlider, Priority.ALWAYS);

        // Registered after the initial setCurWeight, so building the widget fires no event; later
        // slider moves, including those caused by setCurWeight, do fire one.
        weightSlider.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue instanceof Double) {
                Double val = (Double) newValue;
                curWeight = mapSlider(true, val, maxWeight);
                String s = name + String.format(": %.2f", curWeight);
                weightLabel.setText(s);
                fireEvent(this.getClass().getName());
            }
        });

        hbox.getChildren().addAll(weightSlider);
        this.getChildren().add(hbox);
    }

    public MAPPING getMapping(){
        return this.mapping;
    }

    public void setMapping(MAPPING mapping){
        this.mapping = mapping;
    }

    /**
     * Set the postfix; To help indicate.
     *
     * @param postfix
     */
    public void setPostfix(String postfix) {
        if (postfix == null) {
            // A null postfix shows the bare name, with no colon.
            weightLabel.setText(name);
        } else {
            weightLabel.setText(this.name + ": " + postfix);
        }
    }

    /**
     * Map the slider to the value.
     *
     * @param mapto - whether to map to or from.
     * @param val - the value.
     * @param max - the max value of the slider.
     * @return the mapped value.
     */
    private double mapSlider(boolean mapto, double val, double max) {
        // Exponential example with max 10: slider 5 gives weight 25 / 10 = 2.5, and weight 2.5
        // maps back to sqrt(10 * 2.5) = 5. The ends stay fixed, since 0 maps to 0 and max maps to
        // max.
        if (mapping == MAPPING.EXPONENTIAL) {
            if (mapto) {
                return val * val / max;
            } else {
                return Math.sqrt(max * val);
            }
        } else {
            return val;
        }
    }

    public String getName() {
        return name;
    }

    public double getCurWeight() {
        return this.curWeight;
    }
    public void setCurWeight(double val) {
        this.curWeight = val;
        String s = name + String.format(": %.2f", curWeight);
        weightLabel.setText(s);
        // Moving the slider triggers the value listener when the position changes; the listener
        // recomputes curWeight from the slider and fires an event.
        weightSlider.setValue(mapSlider(false, val, maxWeight));
    }

    public void addActionListener(ActionListener al) {
        actionListenerArrayList.add(al);
    }

    protected void fireEvent(String command) {
        for (ActionListener al : actionListenerArrayList) {
            // Builds a new event for each listener, with this widget's hash code as the id and the
            // class name as the command.
            ActionEvent ae = new ActionEvent(this, this.hashCode(), command);
            al.actionPerformed(ae);
        }
    }
}
