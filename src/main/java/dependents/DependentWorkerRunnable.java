/*
 * Runs off the main thread, reads the form's current values straight from the fragment's widgets
 * and posts every UI consequence through the handler. A successful save posts a DependentFormTask
 * of type 1. In both paths the finally block then posts one more DependentFormTask, type 2 after a
 * save and type 0 after loading, whether the call succeeded, failed with a caught exception or
 * threw something uncaught. Loaded relationships and genders are written onto fragment fields from
 * this thread before that type 0 task is posted.
 */
package dependents;

import android.os.Handler;

import java.io.IOException;

import portal.aqua.entities.Dependent;
import portal.aqua.entities.Relationship;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;

import enrollment.DataRepository;

/**
 * Background work for the dependent form: type 0 saves the dependent, any other type
 * loads the relationship codes and genders. Results are posted back through the handler.
 */
public final class DependentWorkerRunnable implements Runnable
{
    public final int type;
    public final DependentFormFragment fragment;
    public final Handler handler;

    public DependentWorkerRunnable(final DependentFormFragment fragment, final Handler handler,int type) {
        this.type = type;
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {

        switch (type)
        {
            case 0:
                try {
                    final ContentManager instance = ContentManager.getInstance();
                    final Dependent dependent = new Dependent();
                    // The relationship carries both the adapter's selected id and the spinner's
                    // label, while the claim relationship carries only the label with a null id.
                    dependent.setRelationship(new Relationship(this.fragment.relationshipAdapter.getSelectedId(), this.fragment.relationshipAdapter.spinner.getSelectedItem().toString()));
                    dependent.setClaimRelationship(new Relationship(null, this.fragment.relationshipAdapter.spinner.getSelectedItem().toString()));
                    dependent.setFirstName(this.fragment.firstNameField.getText().toString());
                    dependent.setMiddleName(this.fragment.middleNameField.getText().toString());
                    dependent.setLastName(this.fragment.lastNameField.getText().toString());
                    dependent.setBirthDate(this.fragment.birthDatePicker.getDateText());
                    // Gender and the two optional dates are copied only when set, so otherwise
                    // they keep whatever a new Dependent holds.
                    if (this.fragment.genderAdapter.hasSelection()) {
                        dependent.setGender(this.fragment.genderAdapter.getSelectedId());
                    }
                    if (this.fragment.marriageDatePicker.hasDate) {
                        dependent.setMarriageDate(this.fragment.marriageDatePicker.getDateText());
                    }
                    if (this.fragment.breakupDatePicker.hasDate) {
                        dependent.setBreakupDate(this.fragment.breakupDatePicker.getDateText());
                    }
                    // In edit mode the record is matched by the id of the fragment's existing
                    // dependent, so fragment.dependent must be set whenever addMode is false.
                    if (this.fragment.addMode) {
                        instance.addDependent(dependent);
                    }
                    else {
                        dependent.setId(this.fragment.dependent.getId());
                        instance.updateDependent(dependent);
                    }
                    this.handler.post(new DependentFormTask(this.fragment,1));
                }
                catch (HttpException ex) {
                    ex.printStackTrace();
                    this.handler.post(new HttpErrorHandler(this.fragment, ex,1));
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    this.handler.post(new ErrorMessageRunnable(this.fragment, ex,0));
                }
                finally {
                    this.handler.post(new DependentFormTask(this.fragment,2));
                }
                break;
            default:
        try {
            // If the relationship request throws, the genders request is skipped and
            // fragment.genders keeps its previous value.
            this.fragment.relationships = ContentManager.getInstance().getDependentRelationshipCodes();
            this.fragment.genders = DataRepository.getInstance().getGenders();
        }
        catch (HttpException ex) {
            ex.printStackTrace();
            this.handler.post(new HttpErrorHandler(this.fragment, ex,0));
        }
        catch (IOException ex) {
            ex.printStackTrace();
            // Type 1 selects ErrorMessageRunnable's default branch: an alert with an empty title
            // that falls back to the server error text.
            this.handler.post(new ErrorMessageRunnable(this.fragment, ex,1));
        }
        finally {
            this.handler.post(new DependentFormTask(this.fragment,0));
        }
        break;

    }
}
}
